/*
 * Small checks on language-country tags and lookups of the device locale and SIM country code from
 * a Context, each returning null or false instead of throwing.
 */
package veltevia.cmflutterplugin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 语言工具
 *
 */
public class LocaleUtils {
    
    /** 是否为中文简体 */
    public static boolean isZhCn(String lang) {
        return "zh-cn".equalsIgnoreCase(lang);
    }
    
    /** 是否为中文繁体 */
    public static boolean isZhTwOrHk(String lang) {
        return "zh-tw".equalsIgnoreCase(lang)
                || "zh-hk".equalsIgnoreCase(lang);
    }
    
    /** 是否为英语 */
    public static boolean isEnglish(String lang) {
        // Matching is case-insensitive on the "en-" prefix, so "EN-gb" is true but a bare "en" is
        // false.
        if(! TextUtils.isEmpty(lang)) {
            return lang.toLowerCase().startsWith("en-");
        }
        return false;
    }
    
    /** 获取区域代码—语言-国家代码 */
    public static String getLocale(Context context) {
        Resources res = (context != null ? context.getResources() : null);
        Configuration config = (res != null ? res.getConfiguration() : null);
        // Joins language and country, e.g. "zh" and "CN" give "zh-CN"; null when context,
        // resources, configuration or locale is missing.
        return (config != null && config.locale != null
                ? (config.locale.getLanguage() + "-"
                        + config.locale.getCountry())
                : null);
    }
    
    /** 获取MCC，返回null代表获取不到 */
    public static String getMcc(Context context) {
        if(context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) 
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = telephonyManager.getSimOperator();
                // The first three digits of the SIM operator code are the MCC, e.g. "46001" gives
                // "460"; shorter codes and any error, including a missing telephony service, give
                // null.
                if(operator != null && operator.length() >= 3) {
                    StringBuilder mcc = new StringBuilder(3);
                    mcc.append(operator, 0, 3);
                    return mcc.toString();
                }
            } catch (Exception e) {
            } catch (Throwable t) {
            }
        }
        return null;
    }

}
