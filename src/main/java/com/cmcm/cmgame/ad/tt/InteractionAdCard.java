/*
 * Runs an in-game interstitial card filled from native ads. The constructor binds the card's views
 * inside container and sizes the image, and updatePosId or refresh requests a batch of ads. The
 * first batch binds its head ad to the views at once, and the rest wait in nativeAds.
 * showIfAllowed makes the card visible only when the stored play counters allow it. Closing it
 * through the close area or dismissIfShown hides it and binds the next queued ad or requests more.
 */
package com.cmcm.cmgame.ad.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.ad;
import com.bytedance.sdk.openadsdk.af;
import com.bytedance.sdk.openadsdk.q;
import com.bytedance.sdk.openadsdk.s;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.image.ImageLoader;
import com.cmcm.cmgame.report.AdActionReport;
import com.cmcm.cmgame.util.AppGlobals;
import com.cmcm.cmgame.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InteractionAdCard {

    private q rewardAdLoader;
    private q.f feedListener;
    private q.e adListener;

    private Activity activity;

    private ImageView imageView;
    private ImageView iconView;
    private TextView adTitle;
    private TextView textView;
    private Button downloadButton;
    private Button detailButton;
    private ViewGroup container;
    private RelativeLayout closeArea;

    private String posId;
    /**
     * Ads received but not yet bound, taken from the front.
     */
    private List<af> nativeAds = new ArrayList<>();
    private a_2 ttAd;

    /**
     * Index into priorityList, wrapped back to 0 by getCurrentPriority once it runs past the end.
     */
    private int priorityIndex = 0;
    private List<String> priorityList = new ArrayList<>();

    /**
     * Failures of the current request so far; it caps retries in the feed listener.
     */
    private int retryCount = 0;
    /**
     * Stays set until the first batch arrives; later batches only refill the queue.
     */
    private boolean firstLoad = true;

    private String gameId;
    private String gameName;
    /**
     * -1 means unset, and canShow then blocks the card.
     */
    private int firstPlayLimit = -1;
    private int dailyLimit = -1;

    private HandlerThread handlerThread;
    private Handler handler;

    public InteractionAdCard(ViewGroup container,
                             Activity activity,
                             String gameId,
                             String gameName,
                             int firstPlayLimit,
                             int dailyLimit) {

        this.container = container;

        handlerThread = new HandlerThread("ad_card");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        this.activity = activity;

        this.gameId = gameId;
        this.gameName = gameName;
        this.firstPlayLimit = firstPlayLimit;
        this.dailyLimit = dailyLimit;

        Log.d("H5GameInteractionAD", "mGameName - " + this.gameName);
        initPriority();
        bindViews();
    }

    /**
     * A new position id restarts loading from an empty queue.
     */
    public void updatePosId(String posId)
    {
        this.posId = posId;
        refresh();
    }

    private int getTodayPlayCount() {
        return PrefsUtil.getInt("key_today_play_game_num_", 0);
    }

    /**
     * Compares the stored last play time with now by year, month and day in the default time zone;
     * 0 means no play recorded. Example: a last play at 23:50 with now at 00:10 the next day gives
     * false.
     */
    private boolean isPlayedToday() {
        boolean isToday = false;

        long lastPlayTime = PrefsUtil.getLong("key_last_play_game_", 0L);
        if (lastPlayTime != 0) {
            Date date = new Date(lastPlayTime);
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());

            Calendar last = Calendar.getInstance();
            last.setTime(date);

            if ((now.get(Calendar.YEAR) == last.get(Calendar.YEAR))
                    && (now.get(Calendar.MONTH) == last.get(Calendar.MONTH))
                    && (now.get(Calendar.DAY_OF_MONTH)
                    == last.get(Calendar.DAY_OF_MONTH))) {
                isToday = true;
            }
        }

        return isToday;
    }

    private int getFirstPlayCount() {
        return PrefsUtil.getInt("key_first_play_num_" + gameId, 0);
    }

    /**
     * Requires at least one ad source and both limits set.
     */
    private boolean canShow() {
        return priorityList != null && !priorityList.isEmpty() &&
                firstPlayLimit != -1 && dailyLimit != -1;
    }

    /**
     * Updates the play counters on every call and decides whether this play shows the card.
     */
    private boolean shouldShowAd() {
        boolean shouldShow = false;

        // 首次游玩次数
        int firstPlayCount = getFirstPlayCount();
        // During the first-play phase the per-game count only grows and nothing shows.
        if (firstPlayCount < firstPlayLimit) {
            // 仍在首次游玩阶段
            PrefsUtil.putInt("key_first_play_num_" + gameId, firstPlayCount + 1);
        } else {
            // 是否第一次由首次转移到每日状态
            boolean firstInDaily = PrefsUtil.getBoolean("key_first_play_first_"
                    + gameId, false);
            // The first play after that phase shows once and sets the per-game flag, so this
            // branch runs once per game.
            if (!firstInDaily) {
                PrefsUtil.putBoolean("key_first_play_first_" + gameId, true);

                shouldShow = true;
            } else {
                // 是否为今天第一次游玩
                boolean playedToday = isPlayedToday();
                // The first play on a new day resets the shared daily counter and never shows the
                // card.
                if (!playedToday) {
                    PrefsUtil.putInt("key_today_play_game_num_", 0);
                } else {
                    int todayNum = getTodayPlayCount();
                    PrefsUtil.putInt("key_today_play_game_num_", todayNum + 1);

                    // The test uses the value before the increment. Example, starting from empty
                    // preferences with firstPlayLimit 2 and dailyLimit 1, all on one day: plays 1
                    // and 2 only count, play 3 shows, play 4 does not, play 5 shows, and from then
                    // on every second play shows.
                    if (todayNum >= dailyLimit) {
                        // 重新计算
                        PrefsUtil.putInt("key_today_play_game_num_", 0);

                        shouldShow = true;
                    }
                }
            }
        }
        // Written on every call, so the next call's same-day check compares against this play.
        PrefsUtil.putLong("key_last_play_game_", System.currentTimeMillis());

        return shouldShow;
    }

    /**
     * Only the default key is added anywhere in this class, so getCurrentPriority always returns
     * it.
     */
    private void initPriority() {
        if (priorityList.isEmpty()) {
            priorityList.add("key_ad_tt");

            Log.d("H5GameInteractionAD", "initAdPriority default ad：key_ad_tt");
        }
    }

    private void bindViews() {
        imageView = container.findViewById(R.id.image_view_ad);
        iconView = container.findViewById(R.id.icon_ad);
        adTitle = container.findViewById(R.id.ad_title);
        textView = container.findViewById(R.id.text_ad);

        downloadButton = container.findViewById(R.id.button_ad_download);
        detailButton = container.findViewById(R.id.button_ad_detail);
        closeArea = container.findViewById(R.id.close_button_area);

        // Closing hides the card with INVISIBLE, which keeps its layout space, and prepares the
        // next ad at once.
        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null) {
                    container.setVisibility(View.INVISIBLE);
                    loadNextAd();
                    if (adListener != null) {
                    }
                }
            }
        });

        adjustImageHeight();

    }

    private void adjustImageHeight() {
        // 调整图片高度，按照640*338比例
        double widthRatio = 0.527;
        // Example: a 1080 px wide screen gives (int)(1080 × 0.527) = 569 px.
        int adImageHeight = (int) (getScreenWidth() * widthRatio);
        // The cast requires imageView's layout params to be RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams3 =
                (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams3.height = adImageHeight;
        imageView.setLayoutParams(layoutParams3);
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Clearing ttAd forces loadTtAd to rebuild the request with the current posId.
     */
    public void refresh() {
        nativeAds.clear();
        priorityIndex = 0;
        ttAd = null;
        loadTtAd();
    }

    /**
     * Returns at once for an empty posId. Otherwise it builds the loader and request when either
     * is missing, installs a new feed listener each time and issues one request; results arrive in
     * the listener.
     */
    private void loadTtAd() {
        if (posId.isEmpty()) {
            return;
        }

        if (rewardAdLoader == null || ttAd == null) {
            try {
                // If getting the loader throws, the exception is printed and rewardAdLoader keeps
                // its previous value.
                rewardAdLoader = s.do__3().if__6(AppGlobals.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ttAd = new a_2.a_3()
                    .do__2(posId)
                    .do__4(true)
                    .int__2(2)
                    .do__3(720, 380)
                    .if__2("金币")
                    .if__3(3)
                    .do__5(3)
                    .int_("user123")
                    .do__6();

            Log.d("H5GameInteractionAD", "initAd mTTPosId: " + posId);
        }


        feedListener = new q.f() {
            @Override
            public void do__2(int code, String message) {


                Log.d("H5GameInteractionAD", message);
                // The same request is reissued on each of the first four failures; the fifth
                // failure in a row reports action 21 instead.
                if (retryCount < 4) {
                    retryCount++;
                    if (rewardAdLoader != null) {
                        rewardAdLoader.do__5(ttAd, feedListener);
                    }

                } else {
                    reportAction((byte) 21);
                }
            }

            @Override
            public void do__3(List<af> ads) {
                // Each batch is appended to the queue. The head ad is bound and removed only for
                // the first batch, and only while the current priority is the default key.
                if (ads != null && ads.size() > 0) {
                    nativeAds.addAll(ads);
                    for (af ad : nativeAds) {
                        Log.d("H5GameInteractionAD", "头条："
                                + "onNativeAdLoad mTTPosId: " + posId + " size: " + ad.for_());
                    }
                    if (getCurrentPriority().equals("key_ad_tt")) {
                        if (firstLoad) {
                            firstLoad = false;
                            af ad = nativeAds.get(0);
                            if (ad != null) {

                                bindAdView(ad);
                                bindAdData(ad);
                                nativeAds.remove(ad);
                            }
                        }
                    }
                }

            }
        };
        if(rewardAdLoader!=null){
            rewardAdLoader.do__5(ttAd, feedListener);
        }
        // Reset after issuing the request, which gives each loadTtAd call a fresh budget of four
        // retries.
        retryCount = 0;
    }

    /**
     * Passes container and the same six-view list twice to the ad. Its callbacks report action 2
     * from the two handlers logged as clicks and 1 from the one logged as a show.
     */
    private void bindAdView(af ad) {
        List<View> views = new ArrayList<>();
        views.add(imageView);
        views.add(downloadButton);
        views.add(detailButton);
        views.add(iconView);
        views.add(adTitle);
        views.add(textView);
        ad.do__7(container, views, views, new af.a_2() {
            @Override
            public void do__2(View view, af nad) {
                Log.d("ttt", "onAdClicked");
                if (nad != null) {
                    nad.for_();
                }

                reportAction((byte) 2);
            }

            @Override
            public void if__2(View view, af nad) {
                Log.d("ttt", "onAdCreativeClick");
                if (nad != null) {
                    nad.for_();
                }

                reportAction((byte) 2);
            }

            @Override
            public void do__3(af nad) {
                Log.d("ttt", "onAdShow" + " mTTPosId: " + posId);
                if (nad != null) {
                    nad.for_();
                }

                reportAction((byte) 1);
            }
        });
    }

    /**
     * gameName fills both the first and the sixth argument; the other labels are fixed.
     */
    public void reportAction(byte type) {
        new AdActionReport().report(gameName,
                posId,
                "",
                type,
                "游戏插屏",
                gameName,
                "插屏",
                "今日头条");
    }

    /**
     * Loads the first non-empty image URLs into iconView and imageView and sets textView and
     * adTitle from the ad. downloadButton is shown only when long_() returns 4, and detailButton
     * otherwise. Exceptions are printed, so a failure partway leaves the later views as they were.
     */
    private void bindAdData(af ad) {
        if (ad != null) {
            try {
                Log.d("H5GameInteractionAD", "bindTouTiaoAd mTTPosId: " + posId);

                if (ad.else_() != null && !TextUtils.isEmpty(ad.else_().for_())) {
                    ImageLoader.load(activity,
                            ad.else_().for_(), iconView);
                }

                List<ad> imageList = ad.goto_();
                if (imageList != null && imageList.size() > 0) {
                    if (!TextUtils.isEmpty(imageList.get(0).for_())) {
                        ImageLoader.load(activity,
                                imageList.get(0).for_(), imageView);
                    }
                }

                textView.setText(ad.int_());
                adTitle.setText(ad.for_());

                if (ad.long_() == 4) {
                    downloadButton.setVisibility(View.VISIBLE);
                    detailButton.setVisibility(View.GONE);
                } else {
                    downloadButton.setVisibility(View.GONE);
                    detailButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * shouldShowAd runs only when canShow passes, and it updates the counters even when it returns
     * false.
     */
    public void showIfAllowed(Activity activity) {
        if (canShow()) {
            if (shouldShowAd()) {
                show(activity);
            }
        }
    }

    private void show(Activity activity) {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the card was visible; it is then hidden and the next ad prepared, the
     * same as the close area does.
     */
    public boolean dismissIfShown() {
        boolean closed = false;
        if (container != null) {
            if (container.getVisibility() == View.VISIBLE) {
                container.setVisibility(View.INVISIBLE);
                loadNextAd();
                if (adListener != null) {
                }

                closed = true;
            }
        }

        return closed;
    }

    /**
     * 页面销毁时释放：隐藏卡片，丢弃排队的广告，停止后台线程
     */
    public void destroy(Activity activity) {
        if (container != null) {
            container.setVisibility(View.INVISIBLE);
        }
        nativeAds.clear();
        feedListener = null;
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Advances the priority index, then binds the queue head if one is waiting. Otherwise it
     * reissues the existing request, or falls back to loadTtAd when the loader, request or
     * listener is missing. Exceptions are dropped, so the close paths never see them.
     */
    private void loadNextAd() {

        try {
            priorityIndex++;

            // With only the default key in priorityList this test always passes.
            if (!getCurrentPriority().equals("key_ad_gdt")) {
                if (nativeAds != null && nativeAds.size() > 0) {
                    af ad = nativeAds.get(0);
                    bindAdData(ad);
                    bindAdView(ad);
                    nativeAds.remove(ad);

                    retryCount = 0;
                } else {
                    if (rewardAdLoader != null && ttAd != null && feedListener != null) {
                        rewardAdLoader.do__5(ttAd, feedListener);
                        retryCount = 0;
                    } else {
                        loadTtAd();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the wrapped index as well. Example: with one key, index 1 becomes 0 and the default
     * key is returned.
     */
    private String getCurrentPriority() {
        if (priorityIndex >= priorityList.size()) {
            priorityIndex = 0;
        }
        return priorityList.get(priorityIndex);
    }
}
