package com.nornelia.stepformoney.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.PreferenceStore;
import com.nornelia.stepformoney.callback.AdListener;
import com.nornelia.stepformoney.report.SplashPageReport;
import com.nornelia.stepformoney.splash.params.AdViewConfig;
import com.nornelia.stepformoney.splash.params.AdViewParams;
import com.nornelia.stepformoney.splash2.SplashRouter;
import com.telbenex.keyboard.RemoteConfig;

/**
 * The launch splash over MainActivity: a full-screen cover that holds the splash ad and its skip
 * control. The ad is fetched from the CM source and, in parallel, the configured fallback source
 * (SplashRouter's "parallel_fetch_show"); the cover goes away when the ad is dismissed or fails.
 * New users (the first open) and a switched-off splash get no cover.
 */
public class SplashHelper {
    /** How long a source may take to fetch (ms), and the fallback source type. */
    static final int FETCH_TIMEOUT_MS = 3000;
    static final String FALLBACK_SOURCE = AdViewParams.AdSourceType.TT;

    private final Activity activity;
    private FrameLayout cover;

    public SplashHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return cover != null && cover.getParent() != null;
    }

    public void show() {
        if (!RemoteConfig.isBrandAdSplashEnabled()) {
            report(SplashPageReport.SPLASH_BYTE_2, SplashPageReport.SPLASH_TEXT_1);
            return;
        }
        if (PreferenceStore.isFirstOpenApp(activity)) {
            report(SplashPageReport.SPLASH_BYTE_2, SplashPageReport.SPLASH_TEXT_2);
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null || isShowing()) {
            return;
        }
        cover = new FrameLayout(activity);
        cover.setBackgroundColor(Color.WHITE);
        cover.setClickable(true);
        FrameLayout adContainer = new FrameLayout(activity);
        cover.addView(adContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setVisibility(View.GONE);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
        cover.addView(skip, skipParams);
        content.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        report(SplashPageReport.SPLASH_BYTE_1, "");

        AdViewParams params = new AdViewConfig.Builder()
                .activity(activity)
                .title(FALLBACK_SOURCE)
                .placement(AdViewParams.AdPosition.PARALLEL_FETCH_SHOW)
                .count(FETCH_TIMEOUT_MS)
                .container(adContainer)
                .adView(skip)
                .loader(new AdListener() {
                    @Override
                    public void onShown(String tag) {
                        report(SplashPageReport.SPLASH_BYTE_3, tag);
                    }

                    @Override
                    public void onFailed(String tag, int status, String desc) {
                        new SplashPageReport().setAction(SplashPageReport.SPLASH_BYTE_7).setErrorCode(status)
                                .setErrorReason(desc == null ? "" : desc).submit();
                        dismiss();
                    }

                    @Override
                    public void onDismissed(String tag, int flag) {
                        dismiss();
                    }

                    @Override
                    public void onClicked(String tag) {
                        report(SplashPageReport.SPLASH_BYTE_8, tag);
                    }
                })
                .build();
        new SplashRouter().handleRequest(params);
    }

    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cover != null && cover.getParent() != null) {
                    ((ViewGroup) cover.getParent()).removeView(cover);
                }
                cover = null;
            }
        });
    }

    private void report(byte action, String reason) {
        new SplashPageReport().setAction(action).setErrorReason(reason).submit();
    }
}
