/*
 * Carries ad data to a detail component and acts on it there. createDetailIntent copies the AdInfo
 * from an AdScheduleConfig into Intent extras tagged with flag_key 1. On the receiving side,
 * handleIntent checks that tag, rebuilds the AdInfo through getAdFromIntent, and then either
 * passes a ShowAdListener to LooperWorker.promptGps or reports and opens the ad through
 * reportAndOpen. Instances separately hold display options with defaults and a JSON string of
 * extras, which the static intent methods never touch. The key strings written in
 * createDetailIntent and read in getAdFromIntent must stay identical and of matching type.
 */
package com.us.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import com.us.api.AdScheduleConfig;
import com.us.api.AdSdkManager;
import com.us.imp.click.ClickHandler;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.internal.LooperWorker;

public final class AdIntentHelper {

    /**
     * Display fields start as empty strings, not null, so getters return "" until a setter stores
     * something else, which may itself be null.
     */
    private String title = "";
    private String imageUrl = "";
    private String packageName = "";
    private String description = "";

    /**
     * sceneId starts at 0 and has no setter; clearSceneId is the only way to change it, to -1.
     */
    private int sceneId = 0;
    private int adType = 0;
    private String label = "";
    private String category = "";
    /**
     * layoutType defaults to 17, and setDefaultLayout is the only shown code that changes it, to
     * 25.
     */
    private int layoutType = 17;

    //Default Options
    private boolean clickable = true;
    private boolean closable = true;

    /**
     * Extras are kept as a serialized JSON object string that is rebuilt on every putExtra and
     * parsed on every getExtra; empty means nothing has been stored yet.
     */
    private String extrasJson = "";

    private String link = "";
    private int flags;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Clear default sceneId(0) by setting it to -1.
     */
    public void clearSceneId() {
        this.sceneId = -1;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setDefaultLayout() {
        this.layoutType = 25;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }


    public int getFlags() {
        return flags;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void putExtra(String key, Object object) {
        // Each call parses the current string, adds the key and writes the whole object back, so n
        // puts cost n full parses. putOpt does nothing for a null key or value, which leaves any
        // earlier entry in place. If anything throws, the stack trace is printed and extrasJson
        // keeps its old value.
        try {
            JSONObject json = (TextUtils.isEmpty(extrasJson)) ? new JSONObject() : new JSONObject(extrasJson);

            json.putOpt(key, object);
            extrasJson = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getExtra(String key) {
        Object obj = null;
        // Parsing the initial empty string throws, so before any putExtra this prints a stack
        // trace and returns null; a missing key also yields null through opt.
        try {
            JSONObject json = new JSONObject(extrasJson);
            obj = json.opt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static Intent createDetailIntent(Context context, AdScheduleConfig adConfig, Class<?> detailClass, int sceneId) {
        // A null config, null ad item, null context or null detailClass makes this return null
        // rather than throw.
        AdInfo product = adConfig == null ? null : adConfig.getAdItem();
        Intent intent = null;
        if (context != null && detailClass != null && product != null) {
            intent = new Intent(context, detailClass);
            intent.putExtra("flag_key", 1);
            intent.putExtra("scene_key", sceneId);
            // The first text fields go through nullToEmpty, so the receiver reads "" instead of
            // null; later fields are stored as they are. isShow is written as 1 or 0 because
            // getAdFromIntent reads it back with getIntExtra.
            intent.putExtra("title", nullToEmpty(product.getTitle()));
            intent.putExtra("pic_url", nullToEmpty(product.getImageUrl()));
            intent.putExtra("pkg", nullToEmpty(product.getPkg()));
            intent.putExtra("pkg_url", nullToEmpty(product.getPkgUrl()));
            intent.putExtra("desc", nullToEmpty(product.getDesc()));
            intent.putExtra("des", nullToEmpty(product.getDes()));
            intent.putExtra("download_num", nullToEmpty(product.getDownloadNum()));
            intent.putExtra("rating", product.getRating());
            intent.putExtra("pkg_size", nullToEmpty(product.getPkgSize()));
            intent.putExtra("res_type", product.getResType());
            intent.putExtra("mt_type", product.getMtType());
            intent.putExtra("app_show_type", product.getAppShowType());
            intent.putExtra("background", product.getBackground());
            intent.putExtra("button_txt", product.getButtonTxt());
            intent.putExtra("html", product.getHtml());
            intent.putExtra("extension", product.getExtension());
            intent.putExtra("deeplink", product.getDeeplink());
            intent.putExtra("priority", product.getPriority());
            intent.putExtra("click_tracking_url", product.getClickTrackingUrl());
            intent.putExtra("third_imp_url", product.getThirdImpUrl());
            intent.putExtra("create_time", product.getCreateTime());
            intent.putExtra("posid", product.getPosid());
            intent.putExtra("is_show", product.isShow() ? 1 : 0);
            intent.putExtra("ext_pics", product.getExtPics());
            intent.putExtra("mpa", product.getMpa());
            intent.putExtra("install_tracking_url", product.getInstallTrackingUrl());
        }
        return intent;
    }

    @SuppressWarnings("ResourceType")
    public static boolean handleIntent(Context context, Intent intent) {
        // Intents from createDetailIntent carry flag_key 1; any other intent, including null,
        // makes this return false so the caller can handle it some other way.
        if (intent != null && 1 == intent.getIntExtra("flag_key", 0)) {
            AdInfo adItem = getAdFromIntent(intent);
            int sceneId = intent.getIntExtra("scene_key", 0);
            // getAdFromIntent returns null only for a null intent, which is already excluded here,
            // so a matching flag always leads to true.
            if (adItem != null) {
                // An mtType of 8 goes through LooperWorker.promptGps with a ShowAdListener
                // carrying the ad and the scene; every other type is reported and opened at once.
                boolean isRecommended = adItem.getMtType() == 8;
                if (isRecommended) {
                    LooperWorker.promptGps(context, new ShowAdListener(context, adItem, sceneId));
                } else {
                    reportAndOpen(context, adItem, sceneId);
                }
                return true;
            }
        }
        return false;
    }

    private static AdInfo getAdFromIntent(Intent intent) {
        AdInfo product = null;
        if (intent != null) {
            // Absent extras come back as null strings and zero numbers. reserved is not carried in
            // the intent and is always set to "0".
            product = new AdInfo();
            product.setTitle(intent.getStringExtra("title"));
            product.setImageUrl(intent.getStringExtra("pic_url"));
            product.setPkg(intent.getStringExtra("pkg"));
            product.setPkgUrl(intent.getStringExtra("pkg_url"));
            product.setDesc(intent.getStringExtra("desc"));
            product.setDes(intent.getStringExtra("des"));
            product.setDownloadNum(intent.getStringExtra("download_num"));
            product.setRating(intent.getDoubleExtra("rating", 0));
            product.setPkgSize(intent.getStringExtra("pkg_size"));
            product.setResType(intent.getIntExtra("res_type", 0));
            product.setMtType(intent.getIntExtra("mt_type", 0));
            product.setAppShowType(intent.getIntExtra("app_show_type", 0));
            product.setBackground(intent.getStringExtra("background"));
            product.setButtonTxt(intent.getStringExtra("button_txt"));
            product.setHtml(intent.getStringExtra("html"));
            product.setExtension(intent.getStringExtra("extension"));
            product.setDeeplink(intent.getStringExtra("deeplink"));
            product.setPriority(intent.getIntExtra("priority", 0));
            product.setClickTrackingUrl(intent.getStringExtra("click_tracking_url"));
            product.setThirdImpUrl(intent.getStringExtra("third_imp_url"));
            product.setCreateTime(intent.getLongExtra("create_time", 0));
            product.setPosid(intent.getStringExtra("posid"));
            product.setShow(intent.getIntExtra("is_show", 0) == 1);
            product.setExtPics(intent.getStringExtra("ext_pics"));
            product.setMpa(intent.getStringExtra("mpa"));
            product.setReserved("0");
            product.setInstallTrackingUrl(intent.getStringExtra("install_tracking_url"));
        }
        return product;
    }


    private static String nullToEmpty(String raw) {
        return raw == null ? "" : raw;
    }

    /**
     * Reports event code 2 for the ad's posid, then hands the click to ClickHandler. sceneId is
     * narrowed to a byte, so values outside -128..127 wrap; for example, 200 becomes -56.
     */
    static void reportAndOpen(Context context, AdInfo ad, int sceneId) {
        if (ad != null) {
            AdSdkManager.reportEventCodes(ad.getPosid(), (byte) 2, (byte) sceneId, "", 0);
        }
        ClickHandler.handleClick(context, ad.getPosid(), ad, null);
    }
}
