/*
 * Loads one native ad for a slot chosen by the adFrom creation parameter and shows it in a view
 * type matched to that slot. loadAd asks the ad SDK for an ad using the slot's placement id. An ad
 * returned at once is bound directly; otherwise the fetch listener binds the first ad it receives.
 * Binding replaces any child views with a fresh ad view, and the resulting AdView2 is kept so
 * onResume and onDestroy can reach it. Home coin and home widget ads report clicks back to Flutter
 * over a per-slot method channel.
 */
package com.nornelia.stepformoney.view.flutter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornelia.stepformoney.R;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;
import com.cmcm.stimulate.widget.ad.ADMeTabView;
import com.cmcm.stimulate.widget.ad.AdAchievementDetailView;
import com.cmcm.stimulate.widget.ad.AdAchievementDialogView;
import com.cmcm.stimulate.widget.ad.AdHomeCoinView;
import com.cmcm.stimulate.widget.ad.AdHomeWidgetView;
import com.telbenex.keyboard.commonutils.ThreadUtil;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

public class FlutterAdLayout extends RelativeLayout {
    private static final String TAG = "FlutterAdLayout";
    private BinaryMessenger messenger;
    private AdView2 adView;
    private NativeAd adData;
    /**
     * Set from params in loadAd and read by AdPlatformView to decide whether the window is made
     * transparent; the five TYPE constants below are its known values.
     */
    private int adFrom;
    private final int TYPE_ACHIEVEMENT_DETAIL = 1;
    private final int TYPE_ACHIEVEMENT_DIALOG = 2;
    private final int TYPE_ME_TAB = 3;
    public static final int TYPE_HOME_COIN = 4;
    public static final int TYPE_HOME_WIDGET = 5;
    public FlutterAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlutterAdLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlutterAdLayout(Context context, BinaryMessenger messenger, Map<String,Object> params) {
        super(context);
        this.messenger = messenger;
        loadAd(params);
    }

    private void loadAd(Map<String,Object> params)
    {
        // The value is unboxed from Integer, so a missing adFrom key throws NullPointerException
        // and a non-integer value throws ClassCastException.
        final int from = (int)params.get("adFrom");
        this.adFrom = from;
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_color));
        adData = AdServiceLocator.getSdk().loadAd(getPlacementId(from), new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> ads) {
                // The null check binds only when no ad is held yet, so a result arriving after an
                // ad was already bound is ignored, and an empty or null list binds nothing.
                if (adData == null && ads != null && ads.size() > 0) {
                    adData = ads.get(0);
                    bindAdView(adData, from);
                }
            }

            @Override
            public void onAdFetchFail(ErrorCode err) {
                Log.e(TAG, "onAdFetchFail errCode=\t" + err.getCode());
                // Fetch failures are passed to the interstitial helper's fail listener when one is
                // registered; otherwise the layout stays empty.
                if (InterstitialAdHelper.getInstance().getAdFailListener() != null) {
                    InterstitialAdHelper.getInstance().getAdFailListener().failAd();
                }
            }
        },false);
        if (adData != null) {
            bindAdView(adData, from);
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    public int getAdFrom()
    {
        return adFrom;
    }

    private void bindAdView(final NativeAd adData, final int adFrom) {
        // The binding runs as a task posted through ThreadUtil rather than inline, so it may
        // happen after the fetch callback returns.
        ThreadUtil.post(0, new Runnable() {
            @Override
            public void run() {
                // Clearing the children first keeps at most one ad view in the layout if binding
                // happens again.
                removeAllViews();
                final AdView2 cmAdView = createAdView(adFrom);
                // An unknown adFrom yields null, which leaves the layout empty and adView
                // unchanged.
                if (cmAdView != null) {
                    adView = cmAdView;
                    cmAdView.bindData(adData);
                    cmAdView.getView().setBackgroundColor(0x00FFFFFF);
                    cmAdView.show();
                    View adView = cmAdView.getView();
                    addView(adView);
                    FlutterAdLayout.this.setVisibility(adView == null ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    private AdView2 createAdView(final int adFrom)
    {
        BaseCmAdView adView = null;
        switch (adFrom) {
            case TYPE_ACHIEVEMENT_DETAIL:
                adView = new AdAchievementDetailView(getContext());
                break;
            case TYPE_ACHIEVEMENT_DIALOG:
                adView = new AdAchievementDialogView(getContext());
                break;
            case TYPE_ME_TAB:
                adView = new ADMeTabView(getContext());
                break;
            case TYPE_HOME_COIN:
                adView = new AdHomeCoinView(getContext()) {
                    @Override
                    public void onClickAd() {
                        // The channel name ends with the slot type, so a home coin click goes out
                        // on the channel ending in /event/4 and a widget click on /event/5, which
                        // lets Flutter tell them apart.
                        MethodChannel adChannel = new MethodChannel(messenger, "com.nornelia.stepformoney/adview/event/"+adFrom);
                        adChannel.invokeMethod("click_ad",null);
                    }
                };
                break;
            case TYPE_HOME_WIDGET:
                adView = new AdHomeWidgetView(getContext()) {
                    @Override
                    public void onClickAd() {
                        MethodChannel adChannel = new MethodChannel(messenger, "com.nornelia.stepformoney/adview/event/"+adFrom);
                        adChannel.invokeMethod("click_ad",null);
                    }
                };
                break;
        }
        return adView;
    }

    private String getPlacementId(int adFrom)
    {
        // Types outside 1 to 5 leave the id null.
        String id = null;
        switch (adFrom) {
            case TYPE_ACHIEVEMENT_DETAIL:
                id = "3529158";
                break;
            case TYPE_ACHIEVEMENT_DIALOG:
                id = "3529157";
                break;
            case TYPE_ME_TAB:
                id = "3529171";
                break;
            case TYPE_HOME_COIN:
                id = "3529175";
                break;
            case TYPE_HOME_WIDGET:
                id = "3529173";
                break;
        }
        return id;
    }

    public void onResume() {
        // Both lifecycle calls do nothing until an ad has been bound.
        if (adView != null) {
            adView.onResume();
        }
    }

    public void onDestroy() {
        if (adView != null) {
            adView.onDestroy();
        }
    }
}
