/*
 * Runs ad UI tasks by name; only "show" does anything, and any other name is ignored. The show
 * step is posted to the main thread. There it may switch the container to wrap its content, asks
 * AdUiFactory for a view matching the task's version, source, type and strategy, binds the ad,
 * attaches and shows the view, and reports show and click through the task's callback. A null view
 * from the factory adds nothing and fires no callback.
 */
package com.cmcm.stimulate.ad.ui.engine;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.stimulate.ad.ui.factory.AdUiFactory;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;

public class AdUiEngine implements IAdUiEngine {
    @Override
    public void exec(@NonNull final IAdUiTask task) {
        switch (task.getTaskName()) {
            case "show":
                execShowTask(task);
                break;
            default:
                break;
        }
    }

    private void execShowTask(final IAdUiTask task) {
        // Posting always defers the work to the main looper, even when exec is already called on
        // the main thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                final IAdUiTask.AdCallback adCallback = task.getCallback();
                final ViewGroup container = task.getContainer();
                // RATIO makes the container wrap its content; the container must already have
                // layout params.
                if (task.getShowStrategy() == IAdUiTask.AdUiShowStrategy.RATIO) {
                    final ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    container.setLayoutParams(layoutParams);
                }
                AdView2 adView = AdUiFactory.createAdView(task.getContext(), task.getUiVersion(),
                        task.getFrom(), task.getUiType(), task.getShowStrategy());
                if (adView != null) {
                    adView.bindData(task.getAd());
                    adView.setAdOperatorListener(new AdOperatorListener() {
                        @Override
                        public void onAdOperator(int type, View view, NativeAd ad) {
                            // Only operator type 0 reaches the callback; every other type is
                            // dropped.
                            switch (type) {
                                // click
                                case 0:
                                    if (adCallback != null) {
                                        adCallback.onAdClick(task.getFrom(), ad);
                                    }
                                    break;
                                default:
                            }
                        }
                    });
                    final View view = adView.getView();
                    // Alpha 0x00 makes the background fully transparent, so the container shows
                    // through.
                    view.setBackgroundColor(0x00FFFFFF);
                    container.addView(view);
                    // Data is bound and the view attached before show(), and onAdShow fires only
                    // after show() returns.
                    adView.show();
                    if (adCallback != null) {
                        adCallback.onAdShow(task.getFrom(), task.getAd(), adView);
                    }
                }
            }
        });
    }
}
