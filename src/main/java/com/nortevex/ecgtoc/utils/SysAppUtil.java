/*
 * Checks whether the share targets are installed. QQ is checked through CommonUtil, and WeChat and
 * Weibo by asking PackageManager for their package names.
 */
package com.nortevex.ecgtoc.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the apps a report can be shared to are installed.
 */
public class SysAppUtil {

    public static boolean isQQClientAvailable(Context context) {
        return CommonUtil.isQQClientAvailable(context);
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isWeiboIAvilible(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, and that becomes
     * false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
