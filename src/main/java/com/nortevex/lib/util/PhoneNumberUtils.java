package com.nortevex.lib.util;

import android.text.TextUtils;

public class PhoneNumberUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9.
     */
    public static boolean isMobileNO(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * A password of 8 to 16 characters, letters and digits only, holding at least one of each.
     */
    public static boolean isFormatPwd(String pwd) {
        return !TextUtils.isEmpty(pwd) && pwd.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{8,16}");
    }
}
