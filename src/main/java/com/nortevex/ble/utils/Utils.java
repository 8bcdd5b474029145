/*
 * Answers Bluetooth and location questions for a BLE app: whether the adapter is on, whether
 * location permission, location mode and providers are available, and whether the app runs in the
 * foreground. Two SharedPreferences flags carry state across calls:
 * markLocationPermissionRequested sets the flag that isLocationPermissionDeniedForever needs, and
 * markLocationNotRequired stores false under the key isLocationRequired reads. The remaining
 * helpers open settings screens, query app-op modes by reflection with a compat fallback, and
 * compare dotted version strings.
 */
package com.nortevex.ble.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.List;

/**
 * BLE相关常用工具
 */
public class Utils {

    private static final String PREFS_LOCATION_NOT_REQUIRED = "location_not_required";
    private static final String PREFS_PERMISSION_REQUESTED = "permission_requested";

    /**
     * 判断蓝牙是否打开
     *
     * @return 是否打开
     */
    public static boolean isBleEnabled() {
        // getDefaultAdapter is null on devices without Bluetooth, which counts as not enabled.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 定位权限是否被允许
     *
     * @param context 上下文
     * @return 是否允许权限
     */
    public static boolean isLocationPermissionsGranted(final Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 定位权限是否被永久拒绝
     *
     * @param activity 上下文
     * @return 是否被永久拒绝
     */
    public static boolean isLocationPermissionDeniedForever(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // True only when the permission is missing, markLocationPermissionRequested has run at
        // least once, and the system no longer asks to show a rationale; before the first request
        // the rationale check is also false, which is why the stored flag is needed.
        return !isLocationPermissionsGranted(activity) && preferences.getBoolean(PREFS_PERMISSION_REQUESTED, false) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 定位是否开启
     * API 19及以上读取定位模式，否则读取允许的定位提供者
     *
     * @param context context
     * @return true 可用
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // A missing LOCATION_MODE setting lands here and counts as location off.
            return false;
        } else {
            String providers = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Below API 19 location counts as on when any provider is listed.
            return !TextUtils.isEmpty(providers);
        }
    }


    /**
     * 获取GPS开启状态
     *
     * @param context context
     * @return isEnable
     */
    public static final boolean isLocServiceEnable(Context context) {
        try {
            // A null manager or any other failure gives false; either the GPS or the network
            // provider being enabled is enough for true.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 检测是否有定位权限
     *
     * @param mContext context
     * @return true
     */
    public static boolean checkLocationPermission(Context mContext) {
        int isGPSMainGranted;
        int isGPSSubGranted;
        try {
            isGPSMainGranted = checkOp(mContext, 2, "android:fine_location");
            isGPSSubGranted = checkOp(mContext, 1, "android:fine_location");
        } catch (Exception e) {
            // If querying fails, the check reports the permission as present.
            return true;
        }
        // Only MODE_IGNORED on either op counts as refused; other modes, including the -1 checkOp
        // returns when it cannot tell, count as allowed.
        if (AppOpsManager.MODE_IGNORED == isGPSMainGranted || AppOpsManager.MODE_IGNORED == isGPSSubGranted) {
            return false;
        }
        return true;
    }

    /**
     * 跳转定位权限页面
     *
     * @param state   state
     * @param context context
     */
    public static void intentLocationPermissionPage(int state, Context context) {
        Intent localIntent = new Intent();
        // 0 opens the system location settings; any other value opens this app's details page.
        if (state == 0) {
            localIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        localIntent.setFlags(268435456);
        try {
            context.startActivity(localIntent);
        } catch (ActivityNotFoundException localActivityNotFoundException2) {
            // The fallback keeps the intent's other fields, so for a non-zero state the package
            // data is still set on the general settings intent.
            localIntent.setAction(Settings.ACTION_SETTINGS);
            try {
                context.startActivity(localIntent);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    /**
     * 查询应用指定操作（如定位）的授权状态
     *
     * @param op          op
     * @param context     context
     * @param opStrFormat 字段
     * @return 操作模式，无法获取时返回-1
     */
    public static int checkOp(Context context, int op, String opStrFormat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<? extends AppOpsManager> clazz = manager.getClass();
            try {
                // Looks up checkOp(int, int, String) by reflection and calls it with
                // Binder.getCallingUid() as uid; the cast unboxes the returned Integer.
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                return (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                // If reflection fails on API 23 or later, asks AppOpsManagerCompat by op name and
                // the app's own uid; noteOp also records the operation as performed. Otherwise,
                // and below API 19, the result is -1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return AppOpsManagerCompat.noteOp(context, opStrFormat, context.getApplicationInfo().uid,
                            context.getPackageName());
                }
            }
        }
        return -1;
    }

    /**
     * 通过系统设置小部件切换GPS
     *
     * @param context 打开
     */
    public final static void openGPS(Context context) {
        // Sends a broadcast, wrapped in a PendingIntent, to the settings app's widget provider
        // component with the given data URI.
        Intent poke = new Intent();
        poke.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
        poke.setData(Uri.parse("custom:3"));
        try {
            // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed
            // there; older versions use FLAG_UPDATE_CURRENT.
            if (android.os.Build.VERSION.SDK_INT >= 31) {
                PendingIntent.getBroadcast(context, 0, poke, PendingIntent.FLAG_IMMUTABLE).send();
            } else {
                PendingIntent.getBroadcast(context, 0, poke, PendingIntent.FLAG_UPDATE_CURRENT).send();
            }
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要定位
     *
     * @param context context
     * @return true
     */
    public static boolean isLocationRequired(final Context context) {
        // Returns the stored flag, or isMarshmallowOrAbove() when nothing is stored: true on API
        // 23 and later until markLocationNotRequired stores false, false below it.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFS_LOCATION_NOT_REQUIRED, isMarshmallowOrAbove());
    }

    /**
     * 标记是否需要定位 仅android 6.0以上才需要获取颁发的动态定位权限
     *
     * @param context context
     */
    public static void markLocationNotRequired(final Context context) {
        // Stores false, so every later isLocationRequired call returns false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREFS_LOCATION_NOT_REQUIRED, false).apply();
    }

    /**
     * 标记是否询问过定位权限
     *
     * @param context context
     */
    public static void markLocationPermissionRequested(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREFS_PERMISSION_REQUESTED, true).apply();
    }

    /**
     * 当前App运行版本是否高于6.0
     *
     * @return true
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 前后台运行状态
     *
     * @param context 上下文
     * @return false 在后台
     */
    public static boolean isRunForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                am.getRunningAppProcesses();
        // A null process list is reported as background.
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly like the package and at foreground importance counts;
            // the app's processes with other names are ignored.
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * 版本比较1.0 1.1升级
     *
     * @param version1
     * @param version2
     * @return if version1 > version2 return 1
     * if equals return 0
     * if version1 < version2 return -1
     */
    public static int compareVersion(String version1, String version2) {
        // Compares dot-separated numeric parts left to right and treats missing trailing parts as
        // zero. Example: "1.10" vs "1.9" gives 10 - 9 = 1, so 1; "1.2.0" vs "1.2" match on two
        // parts and the leftover 0 is not above zero, so 0. Non-numeric parts throw
        // NumberFormatException, and a null version1 throws NullPointerException.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int minLen = Math.min(version1Array.length, version2Array.length);//取最小长度值
        int diff = 0;
        int i = 0;
        for (; i < minLen; i++) {
            diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);
            if (diff != 0) {
                break;
            }
        }
        // Reached with i equal to minLen when all shared parts match; any non-zero leftover part
        // decides which side is newer.
        if (diff == 0) {
            for (int j = i; j < version1Array.length; j++) {
                if (Integer.parseInt(version1Array[j]) > 0) {
                    return 1;
                }
            }
            for (int j = i; j < version2Array.length; j++) {
                if (Integer.parseInt(version2Array[j]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

}
