/*
 * Looks up a string resource through the application instance and returns an empty string before
 * that instance exists.
 */
package com.nortevex.ecgtoc.utils;

import com.nortevex.ecgtoc.global.LocalApplication;

public class ResUtil {
    public static String getString(int resId) {
        if (LocalApplication.getInstance() == null) {
            return "";
        }
        return LocalApplication.getInstance().getResources().getString(resId);
    }


}
