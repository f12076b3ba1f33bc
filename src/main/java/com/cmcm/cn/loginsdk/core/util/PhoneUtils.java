/*
 * Validates phone numbers and verification codes, and writes or clears the stored login state
 * through LoginPreferences.
 */
package com.cmcm.cn.loginsdk.core.util;

import android.content.Context;

import com.cmcm.cn.loginsdk.core.LoginPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    // 通过正则表达式来判断电话号码
    public static boolean isValidPhone(CharSequence phone) {
        if (phone == null) {
            return false;
        }

        // The pattern is compiled on every call. It matches exactly 11 digits starting with 13,
        // 15, 17 or 18. "13812345678" passes, while "14812345678", "+8613812345678" and
        // "1381234567" fail.
        Pattern pattern = Pattern
                .compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phone);

        return matcher.matches();
    }

    // 检查验证码长度是否为6位
    public static boolean isValidVerificationCode(CharSequence code) {
        // Only the length is checked, so "12345a" passes and "12345" fails.
        return (code != null && code.length() == 6);
    }

    public static void clearLoginInfo(Context context) {
        // Four separate writes, each going through getInstance, reset the flag, id, token and time
        // to false, "", "" and 0.
        LoginPreferences.getInstance(context).setLogin(false);
        LoginPreferences.getInstance(context).setAccountId("");
        LoginPreferences.getInstance(context).setToken("");
        LoginPreferences.getInstance(context).setLoginTime(0);
    }

    public static void saveLoginInfo(String accid, String token, Context context) {
        // The login time is stamped with the current epoch milliseconds. The account id and token
        // are stored as passed, without any checks.
        LoginPreferences.getInstance(context).setLogin(true);
        LoginPreferences.getInstance(context).setAccountId(accid);
        LoginPreferences.getInstance(context).setToken(token);
        LoginPreferences.getInstance(context).setLoginTime(System.currentTimeMillis());
    }
}
