/*
 * Fetches a native ad through AdServiceLocator and turns it into a ready view for the caller.
 * loadAndShowAd hands each ad it gets to showAd: the one returned directly by loadAd, and the
 * first one delivered to the fetch listener. showAd renders it with createAdView and reports
 * either onAdLoaded with the view or onAdUnavailable. Clicks on the rendered ad are forwarded to
 * onAdClicked.
 */
package com.cmcm.onews.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdView2;

import java.util.List;

/**
 * 加载广告并生成可显示的广告 view
 */
public class AdDisplayHelper {

    /**
     * 广告加载结果接口
     */
    public interface AdDisplayCallback {
        /**
         * 广告加载成功
         *
         * @param adView 已经准备好的广告 view
         */
        void onAdLoaded(View adView);

        /**
         * 广告 view 无法生成时回调
         */
        void onAdUnavailable();

        /**
         * 广告点击时回调
         */
        void onAdClicked();
    }

    public static void loadAndShowAd(final Context context, final AdDisplayCallback callback) {
        final NativeAd ad = AdServiceLocator.getSdk().loadAd(""
                , new AdFetchListener() {
                    @Override
                    public void onAdFetchSuccess(List<NativeAd> nativeAds) {
                        // Only the first ad of the list is used; a null or empty list reports
                        // nothing to the callback.
                        if (null != nativeAds && !nativeAds.isEmpty()) {
                            NativeAd ad = nativeAds.get(0);
                            AdDisplayHelper.showAd(context, ad, callback);
                        }
                    }

                    @Override
                    public void onAdFetchFail(ErrorCode errorCode) {
                    }
                }
                , false);
        if (null != ad) {  // 数据存在则直接显示
            AdDisplayHelper.showAd(context, ad, callback);
        }
    }

    private static void showAd(Context context, NativeAd ad, AdDisplayCallback callback) {
        // Any null argument ends here silently, without calling onAdUnavailable.
        if (null == context || null == ad || null == callback) {
            return;
        }

        View view = createAdView(context, ad, callback);
        if (null != view) {
            callback.onAdLoaded(view);
        } else {
            callback.onAdUnavailable();
        }
    }

    /**
     * @return AdView 里的 view
     */
    private static View createAdView(Context ctx, NativeAd ad, final AdDisplayCallback callback) {
        final AdView2 adView = AdServiceLocator.getSdk().renderNativeAd(ctx, ad, null, null);
        View result = null;
        if (adView != null) {
            // show is posted to the UI thread only for an Activity context; with other contexts
            // the view is returned without show being called.
            if (ctx instanceof Activity) { // 在 UI 线程中显示广告
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adView.show();
                    }
                });
            }

            if (null != callback) {  // 获得点击事件
                adView.setAdOperatorListener(new AdOperatorListener() {
                    @Override
                    public void onAdOperator(int operator, View contentView, NativeAd nativeAd) {
                        callback.onAdClicked();
                    }
                });
            }

            // Stays null when renderNativeAd returns null, which showAd reports as
            // onAdUnavailable.
            result = adView.getView();
        }
        return result;
    }
}
