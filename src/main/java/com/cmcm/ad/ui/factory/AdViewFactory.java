package com.cmcm.ad.ui.factory;

import android.content.Context;
import android.view.View;

import com.cmcm.ad.fetch.view.AdResPrepareListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.model.NativeAd;

/**
 * Builds the ad views that AdSdkImpl hands out: an empty view for a layout type, or a view bound
 * to one ad.
 */
public interface AdViewFactory {

    AdView2 createView(Context context, int layoutId, AdViewStyle style, View container, boolean fillWrapSize);

    AdView2 createBoundView(Context context, NativeAd ad, AdViewStyle style, View container, boolean fillWrapSize);

    AdView2 createViewWithListener(Context context, NativeAd ad, AdViewStyle style, AdResPrepareListener listener);
}
