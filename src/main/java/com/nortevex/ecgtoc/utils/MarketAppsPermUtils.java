/*
 * Reads and writes the system setting INSTALL_NON_MARKET_APPS, which allows installing apps from
 * sources other than a market, in Settings.Secure below API 17 and in Settings.Global from API 17
 * on. The open and close methods write only when the stored value differs from the target, and the
 * check method reports whether it is exactly 1.
 */
package com.nortevex.ecgtoc.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class MarketAppsPermUtils {
    /**
     * 开启未知来源应用权限
     *
     * @param thisContext 应用上下文
     */
    public static void openNonMarketAppsPerm(Context thisContext) {
        // A missing setting reads as 0 here, so it gets written as 1; writes to the Secure and
        // Global tables need the WRITE_SECURE_SETTINGS permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Settings.Secure.getInt(thisContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0) {
                Settings.Secure.putInt(thisContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
            }
        } else {
            // From API 17 the Global table is used, still with the Secure key constant as the
            // name.
            if (Settings.Global.getInt(thisContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0) {
                Settings.Global.putInt(thisContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
            }
        }
    }

    /**
     * 关闭未知来源应用权限
     *
     * @param thisContext 应用上下文
     */
    public static void closeNonMarketAppsPerm(Context thisContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) { //4.2以下版本
            // Here a missing setting reads as 1, so it gets written as 0.
            if (Settings.Secure.getInt(thisContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1) == 1) {
                Settings.Secure.putInt(thisContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
            }
        } else {    //4.2及以上版本
            if (Settings.Global.getInt(thisContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1) == 1) {
                Settings.Global.putInt(thisContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
            }
        }
    }

    /**
     * 查看未知来源应用权限状态
     *
     * @param thisContext 应用上下文
     */
    public static boolean checkNonMarketAppsPermStatus(Context thisContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {//4.2以下版本
            // Only an exact 1 counts as enabled; a missing setting reads as 0 and returns false.
            if (Settings.Secure.getInt(thisContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1) {
                return true;
            }
        } else {//4.2及以上版本
            if (Settings.Global.getInt(thisContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1) {
                return true;
            }
        }
        return false;
    }
}
