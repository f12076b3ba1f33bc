/*
 * Hosts a NewsListFragment in an activity. start packs the launch values into an Intent, and
 * onCreate copies the exchange rate and entrance into the global Flags before adding the fragment.
 * The time from onCreate to onDestroy is reported as a stay duration in seconds. An interstitial
 * ad is requested on create, and finishing is routed through BackEventHelper, which decides when
 * the real finish happens.
 */
package com.cmcm.onews.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.onews.analytics.builder.NewsStayReport;
import com.cmcm.onews.news.NewsListFragment;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.Flags;
import com.cmcm.onews.util.template.WebViewPool;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.util.BackEventHelper;

/**
 * 新闻界面的外壳, 
 * 提供进入该界面参数设置及相应的跳转接口
 */
public class NewsActivity extends AppCompatActivity {
    public static final String TITLE_EXTRA = "title";
    private NewsListFragment newsFragment;
    /**
     * Holds the open time in seconds until onDestroy, which overwrites it with the elapsed
     * seconds.
     */
    private long openTimeSeconds = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        readIntentExtras(getIntent());
        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a second one.
        if (savedInstanceState == null) {
            addNewsFragment();
        }
        loadInterstitialAd();
        openTimeSeconds = System.currentTimeMillis() / 1000;
    }

    private void loadInterstitialAd() {
        AdSdkImpl.getInstance().showAd(InterstitialAdUtil.getPosid(307), null);
    }

    /**
     * @param intent 启动界面的intent
     * @see #start(Activity activity, String title, int exchangeRate, String cloudTitle, int entrance)
     */
    private void readIntentExtras(Intent intent) {
        if (null != intent) {
            // Defaults when the extras are absent: exchange rate 10000 and source 0.
            int exchangeRate = intent.getIntExtra("exchangeRate", 10000);
            int source = intent.getIntExtra("source", 0);
            Flags.limit = exchangeRate;
            // The cast keeps only the low byte, so an entrance of 300 is stored as 44.
            Flags.mode = (byte) source;
        }
    }

    private void addNewsFragment() {
        if (null == newsFragment) {
            newsFragment = new NewsListFragment();
        }

        FragmentTransaction fragmentOperator = getSupportFragmentManager().beginTransaction();
        fragmentOperator.add(R.id.fragment_container, newsFragment);
        fragmentOperator.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        BackEventHelper.handleBackShowAdEvent(this, "backevent_scene_news", new BackEventHelper.BackShowAdEventCallback() {
            @Override
            public void onEventFinish() {
                // The real finish runs only when BackEventHelper invokes this callback; until then
                // the activity stays open.
                NewsActivity.super.finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Opened at second 1000 and destroyed at 1090, the report carries a duration of 90.
        openTimeSeconds = System.currentTimeMillis() / 1000 - openTimeSeconds;
        new NewsStayReport().setDuration(String.valueOf(openTimeSeconds)).setSource(Flags.mode).reportAsync();
        NewsUiManager.DEFAULT_INSTANCE.releaseViews();
    }

    @Override
    protected void onResume(){
        super.onResume();

        //尝试在onResume时释放WebView
        WebViewPool.getInstance().releaseWebView();
    }

    /**
     * 启动新闻界面
     *
     * @param activity     contextHost
     * @param title        界面标题
     * @param exchangeRate 兑换比例
     * @param cloudTitle      云控标题
     * @param entrance     入口
     */
    public static void start(Activity activity, String title, int exchangeRate, String cloudTitle, int entrance) {
        if (activity != null) {
            Intent intent = new Intent(activity, NewsActivity.class);
            intent.putExtra(TITLE_EXTRA, title);
            // These keys must match the ones readIntentExtras reads; entrance travels under the
            // source key.
            intent.putExtra("exchangeRate", exchangeRate);
            intent.putExtra("cloudTitle", cloudTitle);
            intent.putExtra("source", entrance);
            activity.startActivity(intent);
        }
    }

}
