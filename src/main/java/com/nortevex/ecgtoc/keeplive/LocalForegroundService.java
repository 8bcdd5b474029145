/*
 * Runs as a started foreground service in the main process and asks the system to recreate it
 * after it is killed. onCreate enters the foreground with the shared low-priority notification,
 * and below Android 8.0 it starts CancelNotificationService, which takes the same id and stops.
 * buildNotification is shared with RemoteForegroundService.
 */
package com.nortevex.ecgtoc.keeplive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.utils.SDCardUtil;

/**
 * Keep-alive foreground service of the main process; KeepAliveJobService restarts it while monitoring.
 */
public class LocalForegroundService extends Service {
    /**
     * The inner CancelNotificationService reuses this id; RemoteForegroundService uses 12, so the
     * two notifications do not collide.
     */
    private static final int NOTIFICATION_ID = 11;

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, buildNotification(this));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, CancelNotificationService.class));
        }
        SDCardUtil.writeBleLog("LocalForegroundService onCreate===", Constants.LOCAL_FORCEGROUND_SERVICE_RUN_LOG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed; the
        // intent is never read, so a null intent on such a restart does no harm.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only started.
        return null;
    }

    /**
     * A hidden notification for the keep-alive services (a channel from Android 8.0 on).
     */
    static Notification buildNotification(Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below Android 8.0 no channel is needed, so an empty Notification is used.
            return new Notification();
        }
        // IMPORTANCE_NONE keeps this channel's notifications from showing; creating a channel id
        // that already exists does not add a second one, so both services may call this.
        NotificationChannel channel = new NotificationChannel("keep_alive", "keep_alive", NotificationManager.IMPORTANCE_NONE);
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        return new NotificationCompat.Builder(service, "keep_alive")
                .setOngoing(true).setSmallIcon(R.mipmap.logo)
                .setContentTitle(service.getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_MIN).build();
    }

    /**
     * Takes the same notification id and stops at once, which hides the notification before Android 8.0.
     */
    public static class CancelNotificationService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(NOTIFICATION_ID, new Notification());
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
