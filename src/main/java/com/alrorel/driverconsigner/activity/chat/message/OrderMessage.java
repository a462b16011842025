/*
 * Mutable holder for a chat order message; SendMessageManager reads both fields.
 */
package com.alrorel.driverconsigner.activity.chat.message;

/**
 * 聊天里的货源消息：显示的文字和货源 id
 */
public class OrderMessage {

    public String showContent;
    public String sourceId;
}
