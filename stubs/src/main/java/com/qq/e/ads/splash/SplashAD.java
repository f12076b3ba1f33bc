// Stand-in for the Tencent GDT ad SDK's splash ad: fetchAndShowIn puts a blank ad view in the container, reports it
// presented and exposed, ticks once a second and reports it dismissed when fetchDelay (ms) has run out.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {
    private final Activity activity;
    private final View skipView;
    private final SplashADListener listener;
    private final int fetchDelay;

    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.listener = listener;
        this.fetchDelay = fetchDelay > 0 ? fetchDelay : 3000;
    }

    public void fetchAndShowIn(ViewGroup container) {
        container.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        if (skipView != null) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onADDismissed();
                }
            });
        }
        new CountDownTimer(fetchDelay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onADTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onADTick(0);
                listener.onADDismissed();
            }
        }.start();
    }
}
