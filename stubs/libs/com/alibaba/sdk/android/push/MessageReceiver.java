// Stand-in for the Aliyun push SDK (MessageReceiver), written for this project.
// A broadcast with extras title, summary and content/extraMap/messageId is handed to the callbacks
// by its action.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        if (action.endsWith("NOTIFICATION_OPENED")) {
            onNotificationOpened(context, title, summary, intent.getStringExtra("extraMap"));
        } else if (action.endsWith("NOTIFICATION_REMOVED")) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        } else if (intent.hasExtra("content")) {
            onMessage(context, new CPushMessage(title, intent.getStringExtra("content")));
        } else {
            onNotification(context, title, summary, (Map<String, String>) intent.getSerializableExtra("extraMap"));
        }
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    /**
     * Unlike the Aliyun SDK, which calls this and onNotificationReceivedInApp in their own cases,
     * this stub never calls either of them; every tap reaches onNotificationOpened instead.
     */
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
