/*
 * Lazily created singleton that reports whether a service class is running by scanning the
 * platform's running-service list, and stops the keep-alive services and the BLE service together.
 * Callers such as the job service use the running check to decide which services to restart.
 */
package com.nortevex.ecgtoc.keeplive;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nortevex.ecgtoc.service.NortevexBleService;

import java.util.List;

public class ServiceUtils {
    public static ServiceUtils Instance;

    private ServiceUtils() {
    }

    /**
     * The first call creates the instance inside a lock on the class, and later calls return it
     * without locking.
     */
    public static ServiceUtils getInstance() {
        if (Instance == null) {
            synchronized (ServiceUtils.class) {
                if (Instance == null) Instance = new ServiceUtils();
            }
        }
        return Instance;
    }

    public boolean isServiceRunning(Context context, String serviceClassName) {
        // A null or empty name returns false without querying the system.
        if (TextUtils.isEmpty(serviceClassName)) return false;
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 200 running services are scanned, so a service past that count reads as
        // not running. From Android 8.0 the platform lists only the calling app's own services.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(200);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {//查询运行服务
            // The full class name from the service's component must match exactly, so a simple
            // name never matches.
            if (TextUtils.equals(runningServiceInfo.service.getClassName(), serviceClassName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public void startAliveService(Context context) {
    }

    /**
     * Each of the three services is stopped along with its nested notification-cancelling service.
     * Stopping one that is not running just returns false.
     */
    public void stopAllService(Context context) {
        //停止所有保活服务及蓝牙服务
        context.stopService(new Intent(context, RemoteForegroundService.class));
        context.stopService(new Intent(context, RemoteForegroundService.CancelNotificationService.class));
        context.stopService(new Intent(context, LocalForegroundService.class));
        context.stopService(new Intent(context, LocalForegroundService.CancelNotificationService.class));
        context.stopService(new Intent(context, NortevexBleService.class));
        context.stopService(new Intent(context, NortevexBleService.CancelNotificationService.class));
    }
}
