/*
 * Mutable holder for the values that open an ad, exposed through AdHost plus a free-form property
 * map. Each setter shares its field with a getter of a different name, so callers must use the
 * matching pairs. setStatus/getPosition share adType, setAdId/getDescription share placementId,
 * setVisible/isAttached share rewardVideo, and setLoadState/getStatus share showType.
 * setUrl/getAdId share title, setTitle/getTitle share message, setDescription/getUrl share tag,
 * setPosition/getLoadState share orientation, and setLoaded/isVisible share cancelable.
 */
package com.cmcm.ad.adhandlelogic.params;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.config.AdHost;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装的打开ad需要的参数
 */
public class AdParams implements AdHost {
    /**
     * 放入一个view的wormhole
     */
    public static final String KEY_WORMHOLE = "key_wormhole";
    /**
     * 放入一个rootView的wormhole
     */
    public static final String KEY_ROOTVIEW = "key_rootview";

    @Override
    public void setStatus(int state) {
        adType = state;
    }

    @Override
    public int getPosition() {
        return adType;
    }

    @Override
    public void setAdId(String id) {
        placementId = id;
    }

    @Override
    public String getDescription() {
        return placementId;
    }

    @Override
    public void setAd(NativeAd ad) {
        this.ad = ad;
    }

    @Override
    public NativeAd getAd() {
        return ad;
    }

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setVisible(boolean visible) {
        rewardVideo = visible;
    }

    @Override
    public boolean isAttached() {
        return rewardVideo;
    }

    @Override
    public void setConfig(Listener config) {
        this.callback = config;
    }

    @Override
    public Listener getConfig() {
        return callback;
    }

    @Override
    public void setLoadState(int state) {
        showType = state;
    }

    @Override
    public int getStatus() {
        return showType;
    }

    @Override
    public void setUrl(String url) {
        title = url;
    }

    @Override
    public String getAdId() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        message = title;
    }

    @Override
    public String getTitle() {
        return message;
    }

    @Override
    public void setDescription(String description) {
        tag = description;
    }

    @Override
    public String getUrl() {
        return tag;
    }

    @Override
    public void setPosition(int position) {
        orientation = position;
    }

    @Override
    public int getLoadState() {
        return orientation;
    }

    @Override
    public void setLoaded(boolean load) {
        cancelable = load;
    }

    @Override
    public boolean isVisible() {
        return cancelable;
    }

    @Override
    public void putProperty(String key, Object value) {
        // The map is created on the first put, so a fresh or closed instance holds no map.
        if(extras == null){
            extras = new HashMap<>();
        }
        extras.put(key,value);
    }

    @Override
    public Object getProperty(String key) {
        // Returns null for a null or empty key, or before any property has been put.
        return !TextUtils.isEmpty(key) && extras != null ? extras.get(key) : null;
    }

    @Override
    public void close() {
        // Resets every field, the map included, to its declared starting value so the same
        // instance can be filled again. Note that cancelable goes back to true.
        adType = 0;
        placementId = "";
        ad = null;
        context =null;
        rewardVideo = false;
        callback = null;
        showType = 0;
        title = "";
        message="";
        tag = "";
        extras = null;
        orientation = 0;
        cancelable = true;
    }

    /**
     * 当前的广告类型
     */
    private int adType = 0;

    private String placementId = "";

    private NativeAd ad = null;

    private Context context = null;

    private boolean rewardVideo = false;

    private  Listener callback = null;

    private int showType = 0;

    private String title = "";

    private String message = "";

    private String tag = "";

    private int orientation = 0;

    private boolean cancelable = true;

    private Map<String,Object> extras;


}
