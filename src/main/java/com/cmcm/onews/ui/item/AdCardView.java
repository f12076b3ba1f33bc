/*
 * Shows one native ad as a list item among news cards. On the first createView call it asks the ad
 * SDK for an ad. If loadAd returns one at once, the ad view is built; otherwise an empty View
 * stands in. When the fetch callback later delivers ads, it stores the first one and calls the
 * Refreshable so the list can bind again. After that, each createView builds a new ad view around
 * the stored ad.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.stimulate.ad.ui.factory.AdUiFactory;

import java.util.List;

public class AdCardView extends NewsItem{
    private Context context;
    private NativeAd ad;
    /**
     * Called from the fetch-success callback once an ad is stored; may be null, in which case
     * nothing is refreshed.
     */
    private Refreshable listener;
    private boolean adLoaded = false;
    public AdCardView(Context context, ONews news, ONewsScenario scenario,Refreshable refreshable) {
        super(news, scenario);
        this.context = context;
        this.listener = refreshable;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, boolean showImage) {
        // A fetch starts only while no ad is held, so repeated binds do not start new requests
        // once loadAd or the callback has set one.
        if (ad == null) {
            ad = AdServiceLocator.getSdk().loadAd("3529161", new AdFetchListener() {
                @Override
                public void onAdFetchSuccess(List<NativeAd> list) {
                    // Only the first ad of the delivered list is kept; it replaces whatever loadAd
                    // returned.
                    ad = list.get(0);
                    if (listener != null) {
                        listener.refresh();
                    }
                    if (!adLoaded){
                        adLoaded = true;
                    }
                }

                @Override
                public void onAdFetchFail(ErrorCode errorCode) {

                }
            },false);
            // No ad yet means the list gets an empty placeholder View until the callback stores an
            // ad and triggers a refresh.
            if (ad == null) {
                return new View(context);
            } else {
               return createAdView();
            }
        }else {
            if (!adLoaded){
                adLoaded = true;
            }
            return createAdView();
        }
    }

    private View createAdView() {
        // The factory may return null, and the FrameLayout fallback keeps createView from
        // returning null.
        AdView2 adView = AdUiFactory.createAdView(context, 1, "news_list", 1, 1);
        View adViewItem;
        if (adView != null) {
            adView.bindData(ad);
            adView.show();
            adViewItem = adView.getView();
        } else {
            adViewItem = new FrameLayout(context);
        }
        return adViewItem;
    }

    @Override
    public void onShown() {

    }
}
