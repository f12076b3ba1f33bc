package com.cmcm.stimulate.giftad;

import android.content.Context;

import com.cm.coinmaster.AppPrefsKtKt;

/**
 * The app's distribution channel. getChannel is the install source (utm_source from the install referrer, or the
 * channel file in assets until one arrives), getChannel2 the utm_content that came with it, and
 * getInstallChannel the channel the package was built with.
 */
public class AppChannel {

    public static String getChannel(Context context) {
        return AppPrefsKtKt.getUtmSource(context);
    }

    public static String getChannel2(Context context) {
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.utm_content", "");
    }

    public static String getInstallChannel(Context context) {
        return AppPrefsKtKt.readChannelFromAssets(context);
    }
}
