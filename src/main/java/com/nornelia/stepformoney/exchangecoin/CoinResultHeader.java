/*
 * Builds a header view for a coin-result screen that shows obtained coins, total coins and their
 * money value, plus an optional ad card. The constructor runs a fixed sequence: initViews inflates
 * the layout and finds its views, loadAd fetches an ad only when oemActive is true, and bindTexts
 * fills in the numbers. Callers attach the inflated layout that getView returns. The ad field is
 * shared by the value that fetchAd returns and by the fetch listener, which only shows an ad while
 * that field is still null.
 */
package com.nornelia.stepformoney.exchangecoin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.utils.LocationUtils;
import com.cmcm.ad.AdSdk;
import com.cmcm.ad.api.core.AdData;
import com.cmcm.ad.api.core.callback.AdError;
import com.cmcm.ad.api.core.callback.AdFetchListener;
import com.cmcm.ad.api.core.view.AdCardView;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.widget.ad.AdStepExchangeView;
import com.cmcm.stepformoney.business.ad.preload.AdPreloader;
import com.telbenex.keyboard.coin.CoinConverter;
import com.telbenex.keyboard.commonutils.ThreadManager;

import java.util.List;

public class CoinResultHeader {

    private static final String TAG = CoinResultHeader.class.getSimpleName();

    private LinearLayout headerLayout;
    private TextView totalCoinText;
    private TextView obtainCoinText;
    private TextView exchangeMoneyText;
    private Context context;
    private LinearLayout adContainer;

    /**
     * Used as the slot id, through InterstitialAdUtil.getPosid, both for fetching the ad and for
     * preloading after one is shown.
     */
    private int posId = 304;
    private AdData ad;
    private boolean oemActive;
    private int totalCoin;
    private int obtainCoin;
    private int exchangeRate;

    /**
     * oemActive must be assigned before initViews, which reads it, and initViews must run before
     * loadAd and bindTexts, which use the views it finds.
     */
    public CoinResultHeader(Context context, int totalCoin, int obtainCoin, int exchangeRate, boolean active) {
        this.totalCoin = totalCoin;
        this.obtainCoin = obtainCoin;
        this.exchangeRate = exchangeRate;
        this.oemActive = active;
        this.context = context;
        initViews();
        loadAd();
        bindTexts();
    }

    private void bindTexts() {
        obtainCoinText.setText(String.valueOf(obtainCoin));
        totalCoinText.setText(String.valueOf(totalCoin));
        // The money figure comes from totalCoin, not obtainCoin, converted at exchangeRate.
        exchangeMoneyText.setText(CoinConverter.coinToMoney(totalCoin, true, exchangeRate));
    }

    private void loadAd(){
        if(oemActive) {
            // fetchAd may return an ad at once; if it does, the check below shows it, and
            // otherwise the listener shows the first ad it receives.
            ad = AdSdk.getInstance().fetchAd(InterstitialAdUtil.getPosid(posId), new AdFetchListener() {
                @Override
                public void onAdFetchSuccess(List<AdData> list) {
                    // Null or empty lists are ignored, and once an ad is set, later results are
                    // skipped, so at most one card comes through this path.
                    if (ad == null && list != null && list.size() > 0) {
                        ad = list.get(0);
                        showAdView(ad);
                    }
                }

                @Override
                public void onAdFetchFail(AdError error) {

                }
            }, false);

            if (ad != null) {
                showAdView(ad);
            }
        }
    }

    private void showAdView(final AdData ad){
        // The card is built and added inside a posted Runnable rather than inline, whether it is
        // reached from loadAd or from the fetch listener.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                AdCardView cardView = new AdStepExchangeView(context);
                cardView.bindData(ad);
                cardView.getView().setBackgroundColor(0xffffffff);
                cardView.show();
                View adView = cardView.getView();
                adContainer.addView(adView);
                adContainer.setVisibility(adView == null ? View.GONE : View.VISIBLE);
                // After each ad is shown, the same slot starts preloading.
                AdPreloader.preloadSlot(InterstitialAdUtil.getPosid(posId));
            }
        });
    }

    private void initViews() {
        Typeface typeface = LocationUtils.getRobotoTypeface(context);
        // The layout is inflated without a parent, so it appears only once a caller adds getView's
        // result to a container.
        headerLayout = (LinearLayout) View.inflate(context, R.layout.activity_coin_result_header, null);
        obtainCoinText = (TextView) headerLayout.findViewById(R.id.coin_result_obtain_coin);
        totalCoinText = (TextView) headerLayout.findViewById(R.id.coin_result_total_coin);
        exchangeMoneyText = (TextView) headerLayout.findViewById(R.id.coin_result_exchange_money);
        adContainer = (LinearLayout) headerLayout.findViewById(R.id.coin_result_ad_root_view);
        // When no Roboto typeface is available, the text views keep the font set in the layout.
        if(typeface != null){
            obtainCoinText.setTypeface(typeface);
            totalCoinText.setTypeface(typeface);
            exchangeMoneyText.setTypeface(typeface);
        }
        // The ad container is made visible up front only for oemActive; otherwise it keeps the
        // visibility set in the layout.
        if(oemActive) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    public View getView(){
        return headerLayout;
    }
}
