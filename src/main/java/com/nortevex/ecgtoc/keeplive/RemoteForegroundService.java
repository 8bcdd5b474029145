/*
 * Follows the same keep-alive pattern as LocalForegroundService, run in the ":remote" process with
 * notification id 12 and the notification built by LocalForegroundService.buildNotification.
 */
package com.nortevex.ecgtoc.keeplive;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.utils.SDCardUtil;

/**
 * Keep-alive foreground service of the ":remote" process; KeepAliveJobService restarts it while monitoring.
 */
public class RemoteForegroundService extends Service {
    /**
     * Differs from LocalForegroundService's 11; the inner CancelNotificationService reuses this
     * value.
     */
    private static final int NOTIFICATION_ID = 12;

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, LocalForegroundService.buildNotification(this));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, CancelNotificationService.class));
        }
        SDCardUtil.writeBleLog("RemoteForegroundService onCreate===", Constants.REMOTE_FORCEGROUND_SERVICE_RUN_LOG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates this service after its process is killed and passes a null intent,
        // which is never read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Takes the same notification id and stops at once, which hides the notification before Android 8.0.
     */
    public static class CancelNotificationService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            // A foreground start with the same id, followed at once by stopSelf, is what the
            // hiding relies on; this runs only below Android 8.0, because onCreate starts the
            // service only there.
            startForeground(NOTIFICATION_ID, new Notification());
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
