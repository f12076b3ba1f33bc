/*
 * Adapts a Picks UsNativeAd to the AdBase accessors. Most getters forward to the wrapped ad and
 * fall back to an empty, zero or superclass value when it is absent. The app show type from
 * getAppShowType, tested through ErrorCodes, steers the title, cover, resource-type and
 * preload-URL choices. Showing the ad starts a PicksViewCheckHelper with this ad as its listener
 * so onShown can mark it shown, and onAdUnShow stops that helper. Expiry combines the creation
 * time with a remotely configured cache window, while an st/et window parsed lazily from the
 * extension JSON decides whether a CPT or CPM ad counts as preloaded.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adBean;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.View;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.data.ad.cache.AdLoadCallback;
import com.us.ads.PicksViewCheckHelper;
import com.cmcm.ad.data.cache2.AdBase;
import com.cmcm.ad.data.dataProvider.adlogic.util.AdError2;
import com.cmcm.ad.data.dataProvider.adlogic.util.ErrorCodes;
import com.cmcm.ad.data.logic.AdPosLogic;
import com.cmcm.ad.fetch.callback.item.AdItem;
import com.us.api.UsNativeAd;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class CMCMPicksNativeAd extends AdBase implements UsNativeAd.ViewShownListener {
    private static final String TAG = "CMCMPicksNativeAd";
    /**
     * Marks mSt and mEt as not yet parsed; parseAdVaildTime writes 0 when no window is available,
     * so -1 and 0 mean different things.
     */
    private static final long ST_ET_DEFAULT_TIME = -1;
    /**
     * Picks mt-type values that getAdBehaviorType translates to behavior codes 2, 1, 3, 4 and 5
     * respectively.
     */
    public static final int PICKS_BEHAVIOR_TYPE_OPEN_INTERNAL = 64;
    public static final int PICKS_BEHAVIOR_TYPE_DOWNLOAD = 8;
    public static final int PICKS_BEHAVIOR_TYPE_OPEN_BROWSER = 256;
    public static final int PICKS_BEHAVIOR_TYPE_OPEN_DEEPLINK = 512;
    public static final int PICKS_BEHAVIOR_TYPE_JD_SDK = 1024;
    private PicksViewCheckHelper mPicksViewCheckHelper;
    
    public static final String KEY_JUHE_POSID = "juhe_posid";
    public static final String  KEY_LOAD_SIZE = "load_size";
    public static final String KEY_PLACEMENT_ID = "placementid";
    public static final String COMMON_KEY_LBS_TYPE = "is_lbs_type";
    public static final String COMMON_KEY_GIFT_BOX_ANIMATION_RES = "gift_box_animation_res";
    private UsNativeAd mAd;
    private Context mContext;
    private AdLoadCallback mListener;
    /**
     * Built on the first getAdBehaviorType call that has an ad, then reused.
     */
    private SparseArray<Integer> mBehaviorArray;
    /**
     * Start and end of the ad's validity window in epoch milliseconds, filled by parseAdVaildTime.
     */
    private long mSt;
    private long mEt;

    public CMCMPicksNativeAd(UsNativeAd ad, String posId, String sourcePosId,
            Context context, AdLoadCallback listener, int adSourceType) {
        mAd = null;
        mContext = null;
        mListener = null;
        mBehaviorArray = null;
        mSt = ST_ET_DEFAULT_TIME;
        mEt = ST_ET_DEFAULT_TIME;
        // Creation time is the base from which isExpired measures the cache window.
        mCreateTime = System.currentTimeMillis();
        mAd = ad;
        mPosId = posId;
        mContext = context;
        mListener = listener;
        mAdSourceType = adSourceType;
        mAdSourcePosId = sourcePosId;
        // Status stays 0 until onShown sets it to 2.
        mAdShowStatus = 0;
        setFbpos(mAdSourcePosId);
    }

    @Override
    public String getAdTitle() {
        if (null == mAd) {
            return "";
        }
        int errorCode = getOriginalAdShowType();
        // Outside the retry show types, LBS ads get their title passed through
        // AdError2.convertLbs; retry show types and non-LBS ads return the raw title.
        if (!ErrorCodes.isRetryErrorCode(errorCode)) {
            return !mAd.isLbsType() ? mAd.getTitle() : AdError2.convertLbs(mAd.getTitle());
        }
        return mAd.getTitle();
    }

    @Override
    public String getAdCoverImageUrl() {
        if (null == mAd) {
            return "";
        }
        int errorCode = mAd.getAppShowType();
        // For skippable show types the icon URL stands in for the cover, which also makes
        // getAdResouceType test the icon for a gif suffix.
        if (!ErrorCodes.isSkippableErrorCode(errorCode)) {
            return mAd.getCoverImageUrl();
        }
        return getAdIconUrl();
    }

    @Override
    public String getAdIconUrl() {
        if (null == mAd) {
            return "";
        }
        return mAd.getPicUrl();
    }

    @Override
    public String getAdDesc() {
        if (null == mAd) {
            return "";
        }
        int errorCode = getOriginalAdShowType();
        // Same LBS conversion rule as getAdTitle, applied to the body text.
        if (!ErrorCodes.isRetryErrorCode(errorCode)) {
            return !mAd.isLbsType() ? mAd.getAdBody() : AdError2.convertLbs(mAd.getAdBody());
        }
        return mAd.getAdBody();
    }
    
    @Override
    public List<String> getAdExtPics() {
        // Extra pictures are offered only for default show type 1, which getDefaultAdShowType
        // yields only for app show type 70002.
        if (null == mAd || 1 != getDefaultAdShowType()) {
            return null;
        }
        return mAd.getExtPics();
    }

    @Override
    protected int getDefaultAdShowType() {
        if (mAd != null) {
            switch (mAd.getAppShowType()) {
                case 70002:
                    return 1;
                case 70003:
                    return 2;
                case 50001:
                    return 5;
                case 50006:
                    return 4;
                case 50011:
                case 60001:
                case 70012:
                    return 11;
                case 1091:
                    return 18;
                case 70008:
                    return 14;
                case 1016:
                    return 3;
                case 50012:
                    return 15;
                case 4011:
                    return 16;
            }
        }
        return 0;
    }

    @Override
    public int getAdBehaviorType() {
        int behaviorType;
        if (mAd != null) {
            if (null == mBehaviorArray) {
                mBehaviorArray = new SparseArray<Integer>();
                mBehaviorArray.put(PICKS_BEHAVIOR_TYPE_OPEN_INTERNAL, 2);
                mBehaviorArray.put(PICKS_BEHAVIOR_TYPE_DOWNLOAD, 1);
                mBehaviorArray.put(PICKS_BEHAVIOR_TYPE_OPEN_BROWSER, 3);
                mBehaviorArray.put(PICKS_BEHAVIOR_TYPE_OPEN_DEEPLINK, 4);
                mBehaviorArray.put(PICKS_BEHAVIOR_TYPE_JD_SDK, 5);
            }
            // Example: mt type 256 looks up 3, while an unmapped value such as 16, or a missing
            // ad, falls back to 2.
            behaviorType = this.getOriginalAdBehaviorType();
            Integer state = mBehaviorArray.get(behaviorType);
            behaviorType = state == null ? 2 : state;
        } else {
            behaviorType = 2;
        }
        return behaviorType;
    }

    private int getOriginalAdBehaviorType() {
        return mAd.getMtType();
    }
    
    @Override
    protected boolean isAdSupportToRptShow() {
        // Repeat show reporting is supported for every show type that ErrorCodes does not class as
        // a retry code.
        int errorCode = getOriginalAdShowType();
        if (!ErrorCodes.isRetryErrorCode(errorCode)) {
            return true;
        }
        return false;
    }

    public String getZipUrlFromExt() {
        return mAd.getZipUrl();
    }

    @Override
    public String getPreLoadResUrl(boolean isOnlyCover) {
        String tempInitializationModuleList = null;
        // A non-empty cached URL is returned without recomputation; null or empty results are
        // recomputed on each call, so a later call with a different isOnlyCover can change the
        // answer.
        if (!TextUtils.isEmpty(mPreLoadResUrl)) {
             tempInitializationModuleList = mPreLoadResUrl;
        } else if (mAd == null) {
             tempInitializationModuleList = mPreLoadResUrl;
        } else {
            // Resource type 1 preloads the cover only when isOnlyCover is set, 3 (gif cover)
            // always preloads the cover, 4 takes the VAST model's button text using the SDK's
            // context, and 5 the H5 resource URL.
            switch (getAdResouceType()) {
                case 1:
                    mPreLoadResUrl = isOnlyCover ? getAdCoverImageUrl() : null;
                    break;
                case 3:
                    mPreLoadResUrl = getAdCoverImageUrl();
                    break;
                case 4:
                    AdItem mModel = getVastModel();
                    // Without a VAST model the cached value is left as it was.
                    if (mModel == null) {
                         tempInitializationModuleList = mPreLoadResUrl;
                    } else {
                        mPreLoadResUrl = mModel.getButtonText(AdServiceLocator.getSdk().getAppInfo().getContext());
                    }
                    break;
                case 5:
                    mPreLoadResUrl = mAd.getH5ResUrl();
                    break;
                default:
                    mPreLoadResUrl = null;
                    break;
            }
            tempInitializationModuleList = mPreLoadResUrl;
        }
        return tempInitializationModuleList;
    }
    
    @Override
    public boolean isExpired() {
        // Example: a configured 30 minutes gives 1,800,000 ms, so the ad expires 30 minutes after
        // construction, or earlier once the wrapped ad reports itself unavailable.
        int timesOut = getPicksCacheTime();
        // Cache time is configured in minutes.
        return System.currentTimeMillis() - mCreateTime > timesOut * 60 * 1000
                || mAd.isAvailAble() == false;
    }
    
    @Override
    public boolean isPriority() {
        return mAd.getPriority() == 1;
    }

    private int getPicksCacheTime() {
        int picksCacheTime= RemoteConfigHelper.getInt(1 , "baidu_cache_time_section" , "picks_cache_time_key" , 60);
        // Values above 120 or below 0 fall back to the 60-minute default, e.g. 150 becomes 60; 0
        // is kept and makes the ad expire as soon as any time has passed.
        if (picksCacheTime > 120 || picksCacheTime < 0) {
            picksCacheTime = 60;
        }
        return picksCacheTime;
    }
    
    @Override
    public int getPriority() {
        return mAd == null ? 0 : mAd.getPriority();
    }

    @Override
    public int getOriginalAdShowType() {
        return mAd == null ? 0 : mAd.getAppShowType();
    }

    @Override
    public String getAdButtonText() {
        if (mAd == null) {
            return "";
        }
        return mAd.getButtonTxt();
    }

    @Override
    public String getPkg() {
        if (mAd != null) {
            return mAd.getPkg();
        }
        return super.getPkg();
    }

    @Override
    public int getBrandType() {
        if (mAd != null) {
            return mAd.getBrandTYpe();
        }
        return super.getBrandType();
    }

    @Override
    public boolean isPickCPMAd() {
        if (mAd != null) {
            return mAd.getBrandTYpe() == 5;
        }
        return super.isPickCPMAd();
    }

    
    @Override
    public void onAdClick(Object param) {
        // For show type 70008 the click parameter is cast to String and stored, so a non-String
        // parameter throws ClassCastException here before the superclass handles the click.
        if (getOriginalAdShowType() == 70008) {
            mBannerPkgUrl = (String) param;
        }
        super.onAdClick(param);
    }
    
    @Override
    public String getPkgUrl() {
        // The stored click URL wins only while non-empty; otherwise the wrapped ad's package URL
        // is used.
        if (getOriginalAdShowType() == 70008 && !TextUtils.isEmpty(mBannerPkgUrl)) {
            return mBannerPkgUrl;
        }
        if (mAd != null) {
            return mAd.getPkgUrl();
        }
        return super.getPkgUrl();
    }
    
    @Override
    public int getAdResouceType() {
        // Retry show types give 4, blocked or denied ones give 5, otherwise a cover URL ending in
        // lowercase gif gives 3 and anything else 1; e.g. a.gif gives 3, while a.GIF or an empty
        // URL gives 1.
        int resourceType = 1;
        int errorCode = getOriginalAdShowType();
        if (ErrorCodes.isRetryErrorCode(errorCode)) {
            resourceType = 4;
        } else if (ErrorCodes.isBlockedErrorCode(errorCode)
                || ErrorCodes.isDeniedErrorCode(errorCode)) {
            resourceType = 5;
        } else {
            String iconUrl = getAdCoverImageUrl();
            if (TextUtils.isEmpty(iconUrl) || !iconUrl.endsWith("gif")) {
                resourceType = 1;
            } else {
                resourceType = 3;
            }
        }
        return resourceType;
    }

    @Override
    public int getResType() {
        return mAd == null ? -1 : mAd.getResType();
    }

    @Override
    protected String getRptPkgName() {
        return mAd == null ? "" : mAd.getPkg();
    }

    @Override
    public String getRptAdDes() {
        return mAd == null ? "" : mAd.getAdBody();
    }

    @Override
    protected int getRptResType() {
        return mAd == null ? 0 : mAd.getResType();
    }

    @Override
    protected int getRptSugType() {
        // Reports -1 whenever an ad is wrapped and 0 otherwise.
        return mAd == null ? 0 : -1;
    }

    @Override
    protected String getRptRf() {
        return "";
    }

    @Override
    public String getThirdImpUrl() {
        return mAd == null ? null : mAd.getThirdImpUrl();
    }

    @Override
    public boolean isHot() {
        return false;
    }

    @Override
    protected String getThirdClickUrl() {
        return mAd == null ? null : mAd.getClickTrackingUrl();
    }

    @Override
    public void onAdShow(View view) {
        // The superclass runs first, then a new PicksViewCheckHelper watches mAdView with this ad
        // as its listener so that onShown can mark the ad shown.
        super.onAdShow(view);
        mPicksViewCheckHelper = new PicksViewCheckHelper(mContext, mAdView , this, false);
        mPicksViewCheckHelper.startCheck();
    }

    @Override
    public void onAdUnShow() {
        // Only stops a helper made by an earlier onAdShow; without one, just the superclass runs.
        if (null != mPicksViewCheckHelper) {
            mPicksViewCheckHelper.stopCheck("unshow");
        }
        super.onAdUnShow();
    }
    
    @Override
    protected void initClickHandleData() {
        super.initClickHandleData();
    }

    @Override
    public void onShown() {
        setAdShowed();
    }
    
    private void setAdShowed() {
        // Status 2 marks the ad as shown.
        setAdShowStatus(2);
    }
    
    @Override
    protected void doThirdSpecialRptClick() {
    }
    
    @Override
    public boolean isPicksCptAd() {
        // Brand type 1 marks a CPT ad, as 3 does a headline ad, 5 a CPM ad in isPickCPMAd and 6 a
        // high-DSP ad; without an ad the superclass decides.
        boolean isCptAd = true;
        if (mAd != null) {
           isCptAd = mAd.getBrandTYpe() == 1;
        } else {
            isCptAd = super.isPicksCptAd();
        }
        return isCptAd;
    }

    @Override
    public boolean isPicksHeadLineAd() {
        return mAd != null ? mAd.getBrandTYpe() == 3 : super.isPicksHeadLineAd();
    }
   
    @Override
    public boolean isPicksHighDspAd() {
        return mAd != null ? mAd.getBrandTYpe() == 6 : super.isPicksHighDspAd();
    }

    @Override
    public boolean isPreloadPicksAd() {
        return mAd != null ? isPreloadAd() : super.isPreloadPicksAd();
    }

    public boolean isCanShow() {
        return mAd != null ? mAd.isAvailAble() : false;
    }

    @Override
    public String getExtension() {
        return mAd == null ? "" : mAd.getExtension();
    }

    @Override
    public int getAdAppId() {
        return  mAd.getAppId();
    }

    @Override
    protected String getBusRptPosId() {
        return mAdSourcePosId;
    }

    @Override
    public String getPkgSize() {
        return mAd != null ? mAd.getpkg_size(): super.getPkgSize();
    }

    @Override
    public boolean isAdHasReportShowed(boolean isInfoc) {
        boolean isReported;
        // For CPT ads the report flags are ignored and expiry alone decides; other ads return the
        // infoc or the business flag as chosen by isInfoc.
        if (isPicksCptAd()) {
            // An expired CPT ad counts as already reported so it is not reported again.
            isReported = isExpired();
            if (isReported) {
                AdPosLogic.logAdEvent("AdMainLogic" , mPosId , "adReportShow" , "fail" , "cptAdExpired");
            }
        } else {
            isReported = isInfoc ? mIsReportInfocShowed : mIsReportBusinessShowed;
        }
        return isReported;
    }

    @Override
    public boolean isAdRepeatDisplayAvailable() {
        return true;
    }

    public UsNativeAd getOriginalAd() {
        return mAd;
    }

    @Override
    public Object getCommon(String key) {
        // The status key yields 1 while an ad is wrapped and null otherwise.
        if ("ad_status".equals(key)) {
            return  mAd != null ? 1 : null;
        }
        if (COMMON_KEY_GIFT_BOX_ANIMATION_RES.equals(key)) {
            // The gift-box key returns cmdCommon(1, zipUrl) for a non-empty zip URL and null for
            // an empty one; with no ad it falls through to the superclass.
            if (mAd != null) {
                String url = mAd.getZipUrl();
                if (!TextUtils.isEmpty(url)) {
                    return cmdCommon(1, url);
                }
                return null;
            }
        } else if (COMMON_KEY_LBS_TYPE.equals(key)) {
            // Yields a Boolean LBS flag, or null when no ad is wrapped.
            return mAd != null ? mAd.isLbsType() : null;
        }
        return super.getCommon(key);
    }
    
    private void parseAdVaildTime() {
        // Parses once: when both bounds already differ from -1 nothing happens; with no ad they
        // stay -1, so a later call tries again.
        if (mSt == ST_ET_DEFAULT_TIME || mEt == ST_ET_DEFAULT_TIME)
            if (mAd != null) {
                String adExtension = getExtension();
                // A missing extension, a missing st or et key, or any parse failure sets both
                // bounds to 0, which isPreloadAd treats as no window.
                if (TextUtils.isEmpty(adExtension)) {
                    mSt = 0;
                    mEt = 0;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(adExtension);
                        String stStr = jsonObject.optString("st", "");
                        String etStr = jsonObject.optString("et", "");
                        if (TextUtils.isEmpty(stStr) || TextUtils.isEmpty(etStr)) {
                            mSt = 0;
                            mEt = 0;
                        } else {
                            // Show type 1070 carries epoch seconds, the others a yyyyMMddHHmm date.
                            if (mAd.getAppShowType() == 1070) {
                                // Example: st 100 becomes 100,000 ms.
                                mSt = Long.valueOf(stStr) * DateUtils.SECOND_IN_MILLIS;
                                mEt = Long.valueOf(etStr) * DateUtils.SECOND_IN_MILLIS;
                            } else {
                                // SimpleDateFormat uses the device's default time zone, so the
                                // same string maps to different instants in different zones.
                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                                mSt = format.parse(stStr).getTime();
                                mEt = format.parse(etStr).getTime();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mSt = 0;
                        mEt = 0;
                    }
                }
            }
    }
    
    public boolean isPreloadAd() {
        // The window must be parsed before it can be checked, so parsing runs first.
        parseAdVaildTime();
        int brandType = getBrandType();
        // True only for brand type 1 or 5 with a parsed non-zero window whose start is still
        // ahead; the end is only checked for being set, so once the start passes the ad stops
        // counting as preloaded.
        return (brandType == 1 || brandType == 5)
                && mSt != ST_ET_DEFAULT_TIME && mEt != ST_ET_DEFAULT_TIME && mSt != 0 && mEt != 0
                && System.currentTimeMillis() < mSt;
    }
}
