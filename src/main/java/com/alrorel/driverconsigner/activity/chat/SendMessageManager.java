// Stand-in for sending a message through the chat SDK, which can't be had here: it only logs the message.
package com.alrorel.driverconsigner.activity.chat;

import android.util.Log;

import com.alrorel.driverconsigner.activity.chat.message.OrderMessage;

import java.util.Arrays;

/**
 * 给专车司机发送货源消息
 */
public class SendMessageManager {

    public void sendOrderMessage(String accountId, OrderMessage message, String[] targetIds) {
        Log.i("SendMessageManager", accountId + " -> " + Arrays.toString(targetIds) + ": "
                + message.showContent + " (" + message.sourceId + ")");
    }
}
