/*
 * Holds one process-wide instance that keeps the application Context, a language string from
 * BackgroundExecutor and an id from PackageIdResolver. init creates it and getInstance reads it
 * back. Building the instance passes the context to AppSetup, its settings and DimenUtils, then
 * runs AdConfig.init. Instance methods cache a low-RAM answer, use it to zero animator durations,
 * and cache a country code. Static helpers XOR text or bytes against a repeating key and decode
 * Base64-then-XOR strings. getInstance returns null until init has run, and AppEnvUtils and
 * DisplayUtils read the context through it.
 */
package com.telbenex.keyboard.commonutils;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.telbenex.keyboard.BackgroundExecutor;
import com.telbenex.keyboard.utils.DimenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class AppContext {

    /**
     * Assigned only inside init, so it stays null until the first init call.
     */
    private static AppContext sInstance;

    private final Context context;

    private final String language;

    /**
     * Stays 0 when init receives a null context.
     */
    private int packageHash;
    /**
     * Read by AppEnvUtils.isUsMcc and isTaiwanMcc, which both return true at once while it is set.
     */
    public static boolean lowRamOverride = false;

    /**
     * An empty value means not yet known; getCountry3 stores only non-empty results, so a lookup
     * that yields nothing is repeated on the next call.
     */
    private String cachedCountry = "";

    /**
     * Null until isLowRam first runs, then holds its answer for the life of the instance.
     */
    private Boolean lowRamCache = null;

    /**
     * The context is attached to AppSetup before settings and DimenUtils are set up; any failure
     * in those two is swallowed so that AdConfig.init still runs.
     */
    private AppContext(Context ctx, int packageHash, String lang) {
        context = ctx;
        this.packageHash = packageHash;
        this.language = lang;
        AppSetup.attachContext(context);
        try {
            AppSetup.initSettings(context);
            DimenUtils.init(context.getResources());
        } catch (Throwable e) {
        }
        AdConfig.init();
    }

    public static AppContext getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so concurrent first calls build a single instance. An instance holding a null
     * context is replaced, so a call made with null is upgraded by a later call with a real
     * context; otherwise ctx is ignored.
     */
    public static synchronized AppContext init(Context ctx) {
        if (sInstance == null || sInstance.context == null) {
            String language = BackgroundExecutor.getLanguage();
            int packageHash = 0;
            if (ctx != null) {
                packageHash =
                        PackageIdResolver.resolveId(language, ctx.getPackageName());
            }
        sInstance = new AppContext(ctx, packageHash, language);
        }
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public int getPackageHash() {
        return packageHash;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isLowRam() {
        if (lowRamCache != null) {
            return lowRamCache;
        }
        if (android.os.Build.VERSION.SDK_INT < 26) {
            // the low RAM feature is only checked on API 26+
            lowRamCache = false;
            return false;
        }
        // Requires a non-null context; either the FEATURE_RAM_LOW system feature or
        // ActivityManager's own flag marks the device as low-RAM.
        PackageManager packageManager = getContext().getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_RAM_LOW)
                || queryLowRamDevice()) {
            lowRamCache = true;
        } else {
            lowRamCache = false;
        }
        return lowRamCache;
    }

    /**
     * A missing ActivityManager counts as not low-RAM. Below API 19 the result is true, but
     * isLowRam only calls this on API 26 and above.
     */
    public boolean queryLowRamDevice() {
        boolean isLowRamDevice;
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            ActivityManager am =
                    (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            isLowRamDevice = am != null && am.isLowRamDevice();
        } else {
            isLowRamDevice = true;
        }
        return isLowRamDevice;
    }

    /**
     * First tries the static ValueAnimator.setDurationScale(0f) through reflection. If any step
     * throws, it writes the static sDurationScale field instead. A scale of 0 makes animators jump
     * to their end values. Both failures are silent, and the method does nothing when isLowRam is
     * false.
     */
    public void disableAnimations() {
        if (isLowRam()) {
            /* reduce animations on low end devices */
            boolean success = true;
            try {
                Class<?> valueAnimatorClass = ValueAnimator.class;
                Method animMethod =
                        valueAnimatorClass.getDeclaredMethod("setDurationScale", float.class);
                animMethod.setAccessible(true);
                animMethod.invoke(null, 0.0f);
            } catch (Exception e) {
                success = false;
            }
            if (!success) {
                try {
                    Class<?> valueAnimatorClass = ValueAnimator.class;
                    Field durationScalerField =
                            valueAnimatorClass.getDeclaredField("sDurationScale");
                    durationScalerField.setAccessible(true);
                    durationScalerField.set(null, 0.0f);
                } catch (Exception ignore) {
                }
            }
        }
    }
    /**
     * Reads the country of the first configured locale: LocaleList on API 24 and above,
     * Configuration.locale below. The SIM country ISO is tried only when the locale read throws. A
     * locale that yields an empty country is returned as-is and not cached.
     */
    public String getCountry3() {
        if(context == null){
            return null;
        }
        
        String cachedCountry = this.cachedCountry;
        if(!TextUtils.isEmpty(cachedCountry)){
            return cachedCountry;
        }

        String country = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = context.getResources().getConfiguration().getLocales();

                if (localeList != null && localeList.size() > 0) {
                   country = localeList.get(0).getCountry();
                }
            }else{
                country = context.getResources().getConfiguration().locale.getCountry();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            //如果为空则取SimCountryIso
            try {
                if (TextUtils.isEmpty(country)) {
                    final TelephonyManager tm =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    country = tm.getSimCountryIso();
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
        }finally{
            if(!TextUtils.isEmpty(country)){
                this.cachedCountry = country;
            }
        }
        
        return country;
    }

    private static final String PREFERENCE_STORE_KEY =
            "PLACEHOLDER_XOR_KEY";
    /**
     * XORs source against the class's constant key.
     */
    public static byte[] xorWithDefaultKey(final String source) {
        return xorStrings(source, PREFERENCE_STORE_KEY);
    }

    //对传入key进行异或运算（异或加密）
    public static byte[] xorStrings(final String input, final String key) {
        // The key repeats cyclically: byte i of the input is XORed with key byte i mod key length.
        // For example, a 5-byte input with a 2-byte key uses key bytes 0,1,0,1,0. A null or empty
        // key returns an empty array. Both strings are encoded with the platform default charset.
        // Applying the same key twice gives back the original bytes.
        if (TextUtils.isEmpty(key)) {
            return new byte[0];
        }

        final byte[] keyBytes = key.getBytes();
        final byte[] xorBytes = input.getBytes();
        final byte[] result = new byte[xorBytes.length];

        for (int i = 0; i < xorBytes.length; i++) {
            result[i] = (byte) (xorBytes[i] ^ keyBytes[i % keyBytes.length]);
        }

        return result;
    }
    //异或加密
    public static byte[] xorBytes(final byte[] xorBytes, final String key) {
        // Uses the same cyclic XOR as xorStrings on raw bytes, and the output has the same length
        // as the input.
        if (TextUtils.isEmpty(key)) {
            return new byte[0];
        }

        final byte[] keyBytes = key.getBytes();
        final byte[] result = new byte[xorBytes.length];

        for (int i = 0; i < xorBytes.length; i++) {
            result[i] = (byte) (xorBytes[i] ^ keyBytes[i % keyBytes.length]);
        }

        return result;
    }

    /**
     * Base64-decodes without line wrapping, XORs the result with keyStr and builds a String in the
     * default charset. Bad Base64, null input or any other exception returns "", and so does an
     * empty key.
     */
    @TargetApi(8)
    public static String decodeBase64Xor(String encoded, String keyStr) {
        String result = "";
        try {
            final byte[] encodeBytes = Base64.decode(encoded, Base64.NO_WRAP);
            result = new String(xorBytes(encodeBytes, keyStr));
        } catch (Exception ignore) {

        }
        return result;
    }
}
