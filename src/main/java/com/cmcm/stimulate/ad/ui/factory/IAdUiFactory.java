/*
 * Declares the big-card and interstitial view builders, plus the Version constants 1 and 2 that
 * their version argument takes. The annotations have CLASS retention, so they only guide
 * compile-time checks and are not present at runtime.
 */
package com.cmcm.stimulate.ad.ui.factory;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IAdUiFactory {
    @SuppressLint("UniqueConstants")
    @Retention(RetentionPolicy.CLASS)
    @interface Version {
        int VERSION_1 = 1;
        int VERSION_2 = 2;
    }

    AdView2 createBigCardUi(Context context, @Version int version, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy);

    AdView2 createInterstitialUi(Context context, @Version int version, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy);
}
