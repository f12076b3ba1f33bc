/*
 * Reads device and SIM identifiers through TelephonyManager and Settings.Secure for the header
 * that ReportParams builds. Each getter returns an empty value for a null context. getDeviceId and
 * getAndroidId swallow any exception from the lookup, while getMcc and getMnc only catch a
 * non-numeric operator code.
 */
package com.cmcm.cn.loginsdk.report.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIds {

    /**
     * 获取imei  deviceid
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String devId = "";
        // getDeviceId throws SecurityException without the phone-state permission, and the catch
        // then leaves devId empty.
        try {
            // 权限?
            devId = tm.getDeviceId();
        } catch (Exception e) {

        }
        return devId;
    }

    /**
     * Left-pads the device id with '0' to 32 characters. A 15-digit IMEI gets 17 leading zeros, a
     * null or empty id becomes 32 zeros, and an id of 32 or more characters comes back unchanged.
     * A null context returns null instead of a padded string.
     */
    public static String getPaddedDeviceId(Context context) {
        String paddedDeviceId = null;

        if (context == null) {
            return paddedDeviceId;
        }

        try {
            paddedDeviceId = getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
            paddedDeviceId = null;
        }

        int imeiLen = 0;
        if (paddedDeviceId != null) {
            imeiLen = paddedDeviceId.length();
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32 - imeiLen; i++) {
            sb.append('0');
        }
        if (paddedDeviceId != null) {
            sb.append(paddedDeviceId);
        }
        return sb.toString();
    }

    /**
     * 获取cn android id
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = context == null ? "" : Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        return androidId;
    }

    /**
     *  mcc of sim
     */
    public static int getMcc(Context context) {
        int mcc = 0;
        if (context == null) {
            return mcc;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // The SIM operator string is MCC followed by MNC, e.g. "46000": its first three
            // characters give mcc 460. A shorter string, such as an empty one with no SIM, leaves
            // 0.
            String mtp = tm.getSimOperator();
            if (mtp != null && mtp.length() >= 3) {
                StringBuilder mccsb = new StringBuilder();
                mccsb.append(mtp, 0, 3);
                mcc = Integer.valueOf(mccsb.toString());
            }
        } catch (NumberFormatException nfe) {
            // mcc = 0
        }

        return mcc;
    }

    public static int getMnc(Context context) {
        int mnc = 0;
        if (context == null) {
            return mnc;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Characters 3 and 4 form the MNC, e.g. "46000" gives 0. A three-digit MNC keeps only
            // its first two digits, so "310260" gives 26.
            String mtp = tm.getSimOperator();
            if (mtp != null && mtp.length() >= 5) {
                StringBuilder mccsb = new StringBuilder();
                mccsb.append(mtp, 3, 5);
                mnc = Integer.valueOf(mccsb.toString());
            }
        } catch (NumberFormatException nfe) {
            // mnc = 0
        }

        return mnc;
    }
}
