package com.cmcm.toupai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cm.gags.common.AppContext;

import java.util.Locale;

public class DeviceInfo {
    private static String operatorCode = "";
    /**
     * Read once when the class loads. AppContext must already hold a context before DeviceInfo is
     * first touched.
     */
    private static String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings
            .Secure.ANDROID_ID);

    public DeviceInfo() {
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static int getMnc() {
        int mnc = AppContext.getContext().getResources().getConfiguration().mnc;
        return mnc;
    }

    public static String getSdkVersion() {
        return Build.VERSION.SDK;
    }

    public static String getLanguage3() {
        return Locale.getDefault().getLanguage();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Returns "-1" with no active network or for types other than Wi-Fi and mobile. It returns "1"
     * for Wi-Fi, and "2", "3", "4" or "9" for mobile.
     */
    public static String getNetworkType() {
        byte result = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE.
            if (networkInfo.getType() == 1) {
                result = 1;
            } else if (networkInfo.getType() == 0) {
                result = 9;
                // Mobile subtypes grouped into 2G, 3G and 4G codes
                switch (networkInfo.getSubtype()) {
                    // These cases are GPRS, EDGE and CDMA.
                    case 1:
                    case 2:
                    case 4:
                        result = 2;
                        break;
                    // These cases are UMTS, EVDO_0, EVDO_A, HSDPA, HSUPA and HSPA.
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                        result = 3;
                        break;
                    // 13 is NETWORK_TYPE_LTE.
                    case 13:
                        result = 4;
                        break;
                    default:
                        result = 9;
                }
            }
        }

        return String.valueOf(result);
    }

    /**
     * The context argument is not used.
     */
    public static String getGagsId(Context context) {
        return com.cm.gags.common.DeviceInfo.getVersionName();
    }

    /**
     * The code is cached only after a successful read, so each call retries while it is still
     * empty.
     */
    public static String getOperatorCode() {
        Context context = AppContext.getContext();
        if (context != null && TextUtils.isEmpty(operatorCode)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return operatorCode;
            }

            String imsi = manager.getSimOperator();
            if (!TextUtils.isEmpty(imsi) && imsi.length() >= 3) {
                // The first three digits of the SIM operator are the country code, so "46000"
                // gives "460".
                operatorCode = imsi.substring(0, 3);
                return operatorCode;
            }
        }

        return operatorCode;
    }
}
