/*
 * Opens settings screens where the user can let this app auto-start or run in the background.
 * startAutoStartSetting picks a device-maker helper through DeviceUtil. Each helper targets fixed
 * component names in that maker's settings app, and some try a second component when the first
 * cannot be launched. A launcher reports true when startActivity returned without throwing and
 * false when it threw, for example because the component does not exist. Every intent carries
 * FLAG_ACTIVITY_NEW_TASK, so any Context can start it, not only an Activity.
 */
package com.nortevex.ecgtoc.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * 第二版设置权限跳转工具类
 */
public class SettingJumpNewUtil {

    /**
     * Extra key under which some intents carry this app's package name.
     */
    private static String packageName = "packageName";

    public SettingJumpNewUtil() {
    }


    /**
     * The component is chosen by API level: 28 and up and 23 to 25 share one startup list screen,
     * 26 to 27 use an app control screen, and below 23 a permission manager screen is used.
     */
    public static Boolean startHuaWeiAutoStartSetting(Context context) {
        try {
            Intent intent = new Intent();
            ComponentName componentName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
            } else {
                componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
            }

            intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A missing component throws here, and the method returns false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Boolean startXiaoMiAutoStartSetting(Context context) {
        try {
            Intent intent = (new Intent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tries a dashboard screen first; only if that launch throws does it try the second component,
     * and it returns that outcome.
     */
    public static Boolean startSamSungAutoStartSetting(Context context) {
        Boolean msg = false;
        msg = false;
        try {
            Intent intent = (new Intent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
            context.startActivity(intent);
            // msg records whether the first launch succeeded and decides whether the fallback
            // runs.
            msg = true;
        } catch (Exception e) {
        }
        if (msg)
            return true;

        try {
            Intent intent = (new Intent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity"));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tries a background management screen first and falls back to the main permission screen only
     * when that launch throws.
     */
    public static Boolean startMeizuAutoStartSetting(Context context) {
        Boolean msg = false;
        msg = false;
        try {
            Intent intent = (new Intent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
            context.startActivity(intent);
            msg = true;
        } catch (Exception e) {
        }
        if (msg)
            return true;

        try {
            Intent intent = (new Intent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Models matched by the Build.MODEL test get a tabbed permission screen with tabId 1; all
     * other models get a per-app detail screen opened with an explicit action. Both pass this
     * app's package name under packageName.
     */
    public static Boolean startVIVOAutoStartSetting(Context context) {
        try {
            Intent intent = (new Intent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if ((Build.MODEL.contains("Y85") && !Build.MODEL.contains("Y85A")) || Build.MODEL.contains("vivo Y53L")) {
                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
                intent.putExtra(packageName, context.getPackageName());
                intent.putExtra("tabId", "1");
                context.startActivity(intent);
            } else {
                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity" +
                        ".SoftPermissionDetailActivity");
                intent.setAction("secure.intent.action.softPermissionDetail");
                intent.putExtra(packageName, context.getPackageName());
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first attempt passes the package name under packageName, and the fallback passes it
     * under the key pkg_name instead.
     */
    public static Boolean startOPPOAutoStartSetting(Context context) {
        Boolean msg = false;
        msg = false;
        try {
            Intent intent = (new Intent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(packageName, context.getPackageName());
            intent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"));
            context.startActivity(intent);
            msg = true;
        } catch (Exception e) {
        }
        if (msg)
            return true;

        try {
            Intent intent = (new Intent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("pkg_name", context.getPackageName());
            intent.setComponent(new ComponentName("com.coloros.notificationmanager", "com.coloros.notificationmanager" +
                    ".AppDetailPreferenceActivity"));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the system app details page for this package; below API 23 it returns false without
     * trying.
     */
    public static Boolean startAppDetailSetting(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.startActivity((new Intent("android.settings.APPLICATION_DETAILS_SETTINGS"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.fromParts("package", context.getPackageName(), null)));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks run in the order shown and stop at the first match. For a recognised device maker the
     * matching helper runs and true is returned whatever that helper reported, so the app details
     * fallback is used only for unrecognised devices.
     */
    public static Boolean startAutoStartSetting(Context context) {
        Boolean msg = true;
        msg = true;
        if (DeviceUtil.isHuaWei()) {
            startHuaWeiAutoStartSetting(context);
        } else if (DeviceUtil.isXiaoMi()) {
            startXiaoMiAutoStartSetting(context);
        } else if (DeviceUtil.isMeizu()) {
            startMeizuAutoStartSetting(context);
        } else if (DeviceUtil.isOppo()) {
            startOPPOAutoStartSetting(context);
        } else if (DeviceUtil.isVivo()) {
            startVIVOAutoStartSetting(context);
        } else if (DeviceUtil.isSamsung()) {
            startSamSungAutoStartSetting(context);
        } else {
            msg = false;
        }

        if (msg) {
            return true;
        } else {
            return startAppDetailSetting(context);
        }
    }

    /**
     * Opens the system battery usage summary on API 23 and up; returns false below 23 or when no
     * activity handles the action.
     */
    public static Boolean startBatterySetting(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.startActivity((new Intent("android.intent.action.POWER_USAGE_SUMMARY")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


}
