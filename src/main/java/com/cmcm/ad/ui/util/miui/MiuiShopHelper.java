/*
 * Decides whether an ad download should go to the Xiaomi app market and, if so, opens the market
 * with the ad's download link. tryOpenMiuiShop checks the device, a remote-config switch and a
 * remote-config list of ad position ids. It then builds a VIEW intent from the ad's extension JSON
 * and starts it from the manager's current activity or from the app context. Only after the market
 * starts does it register the result receiver and store the ad config under its package name, so a
 * later broadcast can be matched back to that ad.
 */
package com.cmcm.ad.ui.util.miui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.MiuiPermissionUtils;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.config.AdConfig;

import org.json.JSONObject;

/**
 * 是否用应用商店下载miui广告
 */
public class MiuiShopHelper {
    private static final String MARKET_PACKAGE = "com.xiaomi.market";
    private static final int CONFIG_TYPE_SECTION = 1;
    private static final String KEY_POS_IDS = "show_miui_shop_posid";
    private static final String SECTION_MIUI_SHOP = "miui_shop_section";
    private static final String KEY_USE_MIUI_SHOP = "is_use_miui_shop";
    private static final String DEFAULT_POS_IDS = "108287,108288";
    private static final String KEY_DOWNLOAD_URL = "miui_download_url";

    /**
     * 打开到miui应用商店
     */
    public static boolean tryOpenMiuiShop(NativeAd nativeAd, AdConfig config) {
        // All three checks must pass: the device is a Xiaomi device, the switch is on (default
        // true), and the config tag is an exact item of the comma-separated id list.
        if (MiuiPermissionUtils.isXiaomiDevice()
                && isMiuiShopEnabled()
                && containsPosId(getPosIds(), config.getTag())) { // 需要判断广告位配置要使用应用商店下载

            Intent intent = buildMarketIntent(nativeAd);
            // The receiver is registered and the config stored only when the intent was built,
            // resolved and started; on any earlier failure false is returned with no manager state
            // changed.
            if (intent != null && startMarketIntent(intent)) {
                MiuiShopManager.getInstance().registerReceiver();
                MiuiShopManager.getInstance().putAd(nativeAd.getPkg(),config);
                return true;
            }
        }
        return false;
    }

    /**
     * Splits on commas and trims each item, so tag 108288 matches "108287, 108288", but a partial
     * tag such as 1082 does not.
     */
    private static boolean containsPosId(String posIds, String tag) {
        for (String id : posIds.split(",")) {
            if (id.trim().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    private static boolean startMarketIntent(Intent intent) {
        boolean result = false;
        // Starts the intent only if some activity resolves it; an exception while starting still
        // leaves the result false.
        if (canResolveIntent(AdServiceLocator.getSdk().getAppInfo().getContext(), intent)) {
            try {
                Activity activity = MiuiShopManager.getInstance().getCurrentActivity();
                if(activity != null && (activity instanceof Activity)) {
                    activity.startActivity(intent);
                }else{
                    // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; setFlags
                    // replaces any flags already on the intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    AdServiceLocator.getSdk().getAppInfo().getContext().startActivity(
                            intent);
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }


    private static Intent buildMarketIntent(NativeAd nativeAd) {

        Intent intent = null;
        String jsonStr;

        try {
            jsonStr = nativeAd.getExtension();
            // Malformed JSON throws here and ends in the catch, which returns null.
            JSONObject jsonObject = new JSONObject(nativeAd.getExtension());

            // A missing or JSON-null download URL returns null, so no market intent is tried.
            if (jsonObject.isNull(KEY_DOWNLOAD_URL)
                    || TextUtils.isEmpty(jsonStr)) {
                return null;
            }

            String downloadUrl = jsonObject.getString(KEY_DOWNLOAD_URL);

            intent = new Intent(Intent.ACTION_VIEW);
            // Setting the package restricts resolution to the market app, so no other handler of
            // the URI scheme can be chosen.
            intent.setPackage(MARKET_PACKAGE);
            intent.setData(Uri.parse(downloadUrl));
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        boolean result = false;
        if (context == null || intent == null) {
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is
            // what startActivity uses for implicit intents.
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            result = resolveInfo != null;
        } catch (Exception e) {
        } catch (Error e) {
        }
        return result;
    }

    /**
     * 云控开关嵌入的广告位id
     */
    public static String getPosIds() {
        // The default id list applies when the key is absent and, through the null check below,
        // also when the helper returns null.
        String posIds = RemoteConfigHelper.getString(CONFIG_TYPE_SECTION, SECTION_MIUI_SHOP, KEY_POS_IDS, DEFAULT_POS_IDS);
        if (posIds == null) {
            posIds = DEFAULT_POS_IDS;
        }
        return posIds;
    }

    /**
     * 云控开关,是否开启使用miui应用商店下载
     */
    public static boolean isMiuiShopEnabled() {
        boolean result = false;
        // Defaults to true, so the market path stays on unless remote config turns it off.
        result = RemoteConfigHelper.getBoolean(CONFIG_TYPE_SECTION, SECTION_MIUI_SHOP, KEY_USE_MIUI_SHOP, true);
        return result;
    }

}
