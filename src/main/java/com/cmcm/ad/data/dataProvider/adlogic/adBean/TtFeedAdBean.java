/*
 * Wraps one object of type af as a NativeAdInfo. Its strings and integer codes fall back to the
 * empty string or UNKNOWN_VALUE when the wrapped object or a field is missing. Several getters
 * return fixed values whatever the wrapped object holds. registerView passes the view to the
 * wrapped object as the only click target in both lists and relays its three callbacks to an
 * AdInteractionListener, wrapping each callback's af in a new TtFeedAdBean. Action and image URLs
 * come from the list returned by goto_(), with entries filtered by isValidAd or by a non-empty
 * URL.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adBean;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ad;
import com.bytedance.sdk.openadsdk.af;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.cmcm.ad.callback3.AdInteractionListener;
import com.cmcm.ad.callback3.NativeAdInfo;
import com.cmcm.ad.fetch.callback.item.AdItem;

import java.util.ArrayList;
import java.util.List;

public class TtFeedAdBean implements NativeAdInfo {

    /**
     * 默认值
     */
    private static final String EMPTY_STRING = "";

    /**
     * shape pic type set to -1314
     */
    public static final int UNKNOWN_VALUE = -1314;

    /**
     * ttfeed ad interaction type 2 ,mapping to jump extra browser
     */
    private static final int BROWSER_INTERACTION_TYPE = 2;

    private static final int DOWNLOAD_INTERACTION_TYPE = 3;

    private static final int OPEN_URL_INTERACTION_TYPE = 4;

    /**
     * ttfeed ad is a phone interation type
     */
    private static final int PHONE_INTERACTION_TYPE = 5; // PHONE

    private static final int SHOW_TYPE_16 = 16;

    private static final String TAG = "TT_AD";

    private static final int CONST_TWO = 2;
    private static final int CONST_THREE = 3;
    private static final int CONST_FOUR = 4;
    private static final int CONST_FIVE = 5;

    private af baseAd;

    public TtFeedAdBean(af baseAd) {
        this.baseAd = baseAd;
    }

    @Override
    public String getIconUrl() {
        // A null or empty for_() value becomes the empty string, so callers never receive null
        // here.
        return baseAd != null && !TextUtils.isEmpty(baseAd.for_()) ? baseAd.for_() : EMPTY_STRING;
    }

    @Override
    public String getAdAction() {
        String url = EMPTY_STRING;
        // Only the first entry of goto_() is used. A null or empty list leaves the URL empty.
        if (baseAd != null && baseAd.goto_() != null && baseAd.goto_().size() > 0) {
            ad currentAd = baseAd.goto_().get(0);
            // An entry that fails isValidAd also leaves the URL empty.
            if (isValidAd(currentAd)) {
                url = currentAd.for_();
            }
        }
        return url;
    }

    @Override
    public String getAdId() {
        // Uses for_() of else_() only when else_() passes isValidAd; otherwise the result is the
        // empty string.
        return baseAd != null && isValidAd(baseAd.else_()) ? baseAd.else_().for_() : EMPTY_STRING;
    }

    @Override
    public String getAdPackage() {
        return baseAd != null && !TextUtils.isEmpty(baseAd.int_()) ? baseAd.int_() : EMPTY_STRING;
    }

    @Override
    public boolean isVideoAd() {
        // Always true, whatever the wrapped object holds.
        return true;
    }


    @Override
    public int getRating() {
        int adType = UNKNOWN_VALUE;
        if (baseAd != null) {
            // this_() values 2, 3, 4 and 5 return 2, 0, 27 and 28 at once. Value 16 sets 25 but
            // still falls through to the error log below. Any other value, or a null baseAd,
            // yields UNKNOWN_VALUE.
            switch (baseAd.this_()) {
                case CONST_TWO:
                    return 2;
                case CONST_THREE:
                    return 0;
                case CONST_FOUR:
                    return 27;
                case CONST_FIVE:
                    return 28;
                case SHOW_TYPE_16:
                    adType = 25;
                    break;
                default:
                    break;
            }
            Log.e(TAG, "TTFeedAdBean [getDefaultAdShowType] not support UNKNOWN");
        }
        return adType;
    }

    @Override
    public int getAdSource() {
        int adSource = UNKNOWN_VALUE;
        if (baseAd != null) {
            // DOWNLOAD_INTERACTION_TYPE (3) maps to 2 and OPEN_URL_INTERACTION_TYPE (4) maps to 1.
            // The browser, phone and any other values only log and leave UNKNOWN_VALUE.
            switch (baseAd.long_()) {
                case BROWSER_INTERACTION_TYPE:
                    Log.e(TAG, "TTFeedAdBean [getAdBehaviorType] is INTERACTION_TYPE_OPEN_BROWSER, not support ");
                    break;
                case DOWNLOAD_INTERACTION_TYPE:
                    adSource = 2;
                    break;
                case OPEN_URL_INTERACTION_TYPE:
                    adSource = 1;
                    break;
                case PHONE_INTERACTION_TYPE:
                    Log.e(TAG, "TTFeedAdBean [getAdBehaviorType] is INTERACTION_TYPE_PHONE, not support ");
                    break;
                default:
                    Log.e(TAG, "TTFeedAdBean [getAdBehaviorType] is UNKNOWN, not support ");
                    break;
            }
        }
        return adSource;
    }

    @Override
    public String getAdTitle() {
        return "com.tt.ad";
    }

    @Override
    public String getAdDesc() {
        return EMPTY_STRING;
    }

    @Override
    public int getPosition() {
        return 8009;
    }

    @Override
    public int getAdStyle() {
        return -1;
    }

    @Override
    public String getAdCover() {
        return EMPTY_STRING;
    }

    @Override
    public AdItem getAdData() {
        return null;
    }

    @Override
    public int getDuration() {
        return 1;
    }

    @Override
    public int getAdType() {
        return 0;
    }


    @Override
    public void registerView(View adView, final AdInteractionListener listener) {
        // Null views and views that are not a ViewGroup are ignored, so the listener gets no
        // callbacks for them.
        if (adView == null || !(adView instanceof ViewGroup)) {
            return;
        }
        // The same view is the only entry of both lists handed to do__7.
        List<View> videoClickViews = new ArrayList<>(1);
        videoClickViews.add(adView);
        List<View> normalClickViews = new ArrayList<>(1);
        normalClickViews.add(adView);
        // The three callbacks relay to onAdClicked, onAdClosed and onAdExposed, in that order.
        baseAd.do__7((ViewGroup) adView, videoClickViews, normalClickViews,
                new af.a_2() {
                    @Override
                    public void do__2(View view, af baseAd) {
                        // Each callback builds a fresh wrapper around the af it receives, or
                        // passes null when that af is null; a null listener drops the event.
                        if (listener != null) {
                            TtFeedAdBean adInfo = null;
                            if (baseAd != null) {
                                adInfo = new TtFeedAdBean(baseAd);
                            }
                            listener.onAdClicked(view, adInfo);
                        }

                    }

                    @Override
                    public void if__2(View view, af baseAd) {
                        if (listener != null) {
                            TtFeedAdBean adInfo = null;
                            if (baseAd != null) {
                                adInfo = new TtFeedAdBean(baseAd);
                            }
                            listener.onAdClosed(view, adInfo);
                        }

                    }

                    @Override
                    public void do__3(af baseAd) {
                        if (listener != null) {
                            TtFeedAdBean adInfo = null;
                            if (baseAd != null) {
                                adInfo = new TtFeedAdBean(baseAd);
                            }
                            listener.onAdExposed(adInfo);
                        }

                    }
                });
    }

    @Override
    public void bindMediaView(TTAppDownloadListener tracker) {
        // baseAd must be non-null here and in registerView, because both dereference it without a
        // check.
        baseAd.do__8(tracker);
    }

    @Override
    public View getAdView() {
        return baseAd != null ? baseAd.catch_() : null;
    }

    @Override
    public List<String> getImageUrls() {
        // Returns null rather than an empty list when there is no wrapped object or goto_()
        // returns null or empty. Null entries and empty URLs are skipped, so the list returned can
        // itself be empty.
        List<String> urls = null;
        if (baseAd != null) {
            List<ad> images = baseAd.goto_();
            if (images != null && !images.isEmpty()) {
                urls = new ArrayList<>();
                for (ad image : images) {
                    if (image != null) {
                        String url = image.for_();
                        if (!TextUtils.isEmpty(url)) {
                            urls.add(url);
                        }
                    }
                }
            }
        }
        return urls;
    }

    private boolean isValidAd(ad currentAd) {

        // An entry counts as valid only when it is non-null and its int_() returns true.
        return currentAd != null && currentAd.int_();
    }
}
