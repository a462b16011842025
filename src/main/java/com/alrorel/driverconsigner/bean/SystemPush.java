package com.alrorel.driverconsigner.bean;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 系统推送消息（本地数据库表 SystemPush，由 SystemPushHelper 读写）
 */
public class SystemPush extends BaseModel {

    /**
     * 推送消息 id，主键
     */
    @PrimaryKey
    public int id;
    /**
     * 类型：notice / shipperOrderMsg / auditFailed / addSourceTemplate / avatarReviewFail
     */
    public String type;
    /**
     * 0 未读，1 已读
     */
    public int read;
    public String title;
    public String content;
    public String time;

    public SystemPush() {
    }

}
