/*
 * DBFlow model keyed on userId; the three-argument constructor fills every column, while the empty
 * one lets DBFlow create instances when it loads rows.
 */
package com.alrorel.driverconsigner.bean;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 用户（本地数据库表 AppUser，由 AppUserHelper 读写）
 */
public class AppUser extends BaseModel {

    @PrimaryKey
    public String userId;
    public String realName;
    public String face;

    public AppUser() {
    }

    public AppUser(String userId, String realName, String face) {
        this.userId = userId;
        this.realName = realName;
        this.face = face;
    }
}
