/*
 * Builds the notification a foreground service shows. On Android 8 and later it first registers a
 * low-importance channel named after the app, then sets the logo icon, the app name as title and
 * the tip_11 string as text.
 */
package com.nortevex.ecgtoc.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.nortevex.ecgtoc.R;

/**
 * The quiet notification a foreground service shows while it runs.
 */
public class NotificationBuilder {
    private static final String CHANNEL_ID = "foreground_service";
    private final Context context;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists only updates its name, so this can
            // run again on every build.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            // Before Android 8 the builder takes no channel id.
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.mipmap.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.tip_11))
                .build();
    }
}
