/*
 * Builds and drives a video detail screen: it inflates one layout, plays the bound news video,
 * shows its title and play count, loads a banner ad and a list of up to ten related videos, and
 * fills a red packet progress bar while the video plays. bindNews is the entry point; it creates
 * the ProgressTicker first, because setupPlayer attaches listeners that reference it. Player play
 * and pause events resume and pause that ticker, and each tick advances the red packet bar until
 * it is full. Fullscreen toggling is shared by the back button and the player's fullscreen action
 * through the fullScreen flag and the saved video size. Several paths cast the context to
 * Activity, so the view is meant to be created with an Activity.
 */
package com.cm.gags.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.NewsVideoDetailActivity;
import com.cm.gags.util.ProgressTicker;
import com.cm.gags.video.player.PlayerControlListener;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.onews.ads.AdDisplayHelper;
import com.cmcm.onews.detail.LoadRequest;
import com.cmcm.onews.detail.LoadResult;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.detail.RelatedLoadBySceneScenario;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.redpacket.view.RedPacketView;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.widget.ONewsSdkRelatedView;
import com.cmcm.onews.util.NetworkUtils;

import java.util.List;

public class NewsVideoDetailView {
    private FrameLayout redInfoLayout;
    private RedPacketView redPacketView;
    private ImageView redPacketIcon;
    private FrameLayout adLayout;
    private RelativeLayout otherLayout;
    private GGYouTubeVideoPlayerView playerView;
    private ImageView backButton;
    private TextView recommendTitle;
    private LinearLayout recommendLayout;
    private TextView titleView;
    private TextView infoView;

    private ONews news;                   // 视频信息
    private ProgressTicker redPacketTimer;
    private RatioFrameLayout videoLayout;
    /**
     * Width and height of the video container captured by enterFullScreen and restored by
     * exitFullScreen; they start at 0, so exiting before any enter would size the container to
     * zero.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;
    private View rootView;
    /**
     * With start 1 and interval 2, isAdPosition marks related rows 1, 3, 5, 7 and 9 as ad slots.
     */
    private int adStartIndex = 1;
    private int adInterval = 2;
    /**
     * Set once by markRewardReady after the bar is seen at its maximum, and never cleared in the
     * code shown.
     */
    private boolean rewardReady = false;
    private boolean redPacketFull = false;
    /**
     * 控制红包营收进度自动更新
     */
    private boolean autoCollect = true;

    /** Toast text shown when the red packet area is tapped */
    private String toastText;
    private int counter = 0;

    private Context context;
    private boolean fullScreen = false;

    public NewsVideoDetailView(Context context) {
        this.context = context;
        initViews();
        bindBackButton();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * bindingNews and scenario must both be non-null: loadRelatedNews reads news.contentid() and
     * scenario.getCategory() without checks. Each call replaces the ticker, and any listener on
     * the previous ticker is not removed here.
     */
    public void bindNews(ONews bindingNews, ONewsScenario scenario){

        this.news = bindingNews;
        redPacketTimer = new ProgressTicker(this.news);
        setupPlayer(bindingNews);
        showNewsInfo(bindingNews);
        showBannerAd(bindingNews);
        loadRelatedNews(bindingNews, scenario);


    }

    /**
     * The ticker is paused only when the player was actually playing, so a stopped player leaves
     * the ticker's state untouched.
     */
    public void onPause(){
        if(playerView != null && playerView.isPlaying()){
            playerView.pause();
            if(redPacketTimer != null)
                redPacketTimer.pause();
        }

    }

    private void bindBackButton(){
        if(backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In fullscreen the back button only restores the portrait layout; it finishes
                    // the Activity only when already out of fullscreen, then pauses playback and
                    // the ticker.
                    if(fullScreen) {
                        exitFullScreen();
                    } else {
                        if(context instanceof Activity){
                            ((Activity)context).finish();
                        }
                        onPause();
                    }
                }
            });
        }
    }

    /**
     * The cover is shown and the video info is set before play() so the player starts on the new
     * item. Ticker listeners are attached only when a ticker exists, which bindNews guarantees by
     * creating it first.
     */
    private void setupPlayer(ONews bindingNews){
        if(playerView != null) {
            playerView.showCover();
            playerView.setVideoInfo(bindingNews);

            playerView.play();

            playerView.setPlayListener(new GGYouTubeVideoPlayerView.PlayListener() {
                @Override
                public void onReset() {
                }

                @Override
                public void onPlay() {
                    // Playback drives the red packet timer, so progress accrues only while the
                    // video is actually playing.
                    if(redPacketTimer != null)
                        redPacketTimer.resume();
                }

                @Override
                public void onPause() {
                    if(redPacketTimer != null)
                        redPacketTimer.pause();
                }
            });
            if(redPacketTimer != null) {
                redPacketTimer.setListener(new ProgressTicker.TickListener() {
                    @Override
                    public void onTick(int count) {
                        // With autoCollect off, ticks still arrive but the bar is not advanced.
                        if (autoCollect) {
                            advanceRedPacket();
                        }
                    }
                });
            }

            playerView.setPlayerViewEventListener(new GGYouTubeVideoPlayerView.PlayerViewEventListener() {
                @Override
                public void onPlayStarted() {

                }

                @Override
                public void onPlayPaused() {

                }

                @Override
                public void onPlayClicked() {

                }

                @Override
                public void onUiAction(PlayerControlListener.UiType interactListenerAction) {
                    // The same fullscreen control toggles both ways, using the fullScreen flag to
                    // pick the direction.
                    if(interactListenerAction == PlayerControlListener.UiType.UI_TYPE_FULLSCREEN){
                        if(!fullScreen) {
                            enterFullScreen();
                        } else {
                            exitFullScreen();
                        }
                    }
                }
            });
        }
    }

    /**
     * The current size is read before it is overwritten with MATCH_PARENT; reversing these steps
     * would save MATCH_PARENT and exitFullScreen could not restore the original size. Hiding
     * otherLayout leaves only the video visible.
     */
    private void enterFullScreen(){
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        savedWidth = layoutParams.width;
        savedHeight = layoutParams.height;
        ((Activity)context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams layoutParams1 = videoLayout.getLayoutParams();
        layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(layoutParams1);
        otherLayout.setVisibility(View.GONE);
        fullScreen = true;
    }

    /**
     * Reverses enterFullScreen: restores the saved size, clears the fullscreen window flag, forces
     * portrait and shows the other content again.
     */
    public void exitFullScreen(){
        ViewGroup.LayoutParams layoutParams1 = videoLayout.getLayoutParams();
        layoutParams1.width = savedWidth;
        layoutParams1.height = savedHeight;
        videoLayout.setLayoutParams(layoutParams1);
        ((Activity)context).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        otherLayout.setVisibility(View.VISIBLE);
        fullScreen = false;
    }

    private void showNewsInfo(ONews bindingNews){
        if(bindingNews != null) {
            if(titleView != null)
                titleView.setText(bindingNews.title());
            if(infoView != null) {
                // Builds the info line from the source, a space and the view count followed by the
                // play-count suffix, for example source "News" with 1200 views gives "News
                // 1200次播放".
                String info = bindingNews.source() + " " + bindingNews.getViewCount() + "次播放";
                infoView.setText(info);
            }
        }
    }

    private void showBannerAd(ONews bindingNews) {
        // No ad request is made without a network connection or bound news.
        if(bindingNews != null && NetworkUtils.isNetworkConnected(context)) {
            AdDisplayHelper.loadAndShowAd(context,new AdDisplayHelper.AdDisplayCallback() {
                @Override
                public void onAdLoaded(View adView) {
                    showAdView(adView);
                }

                @Override
                public void onAdUnavailable() {

                }

                @Override
                public void onAdClicked() {

                }
            });
        }
    }

    private void showAdView(final View adView) {
        // The ad callback may arrive off the main thread, so view changes are posted to the UI
        // thread; with a non-Activity context the loaded ad is silently dropped. The recommend
        // title is also made visible so it heads the ad area.
        if(context instanceof Activity){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(recommendTitle != null)
                        recommendTitle.setVisibility(View.VISIBLE);
                    if(adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                        adLayout.addView(adView);
                    }
                }
            });
        }
    }

    private void loadRelatedNews(ONews news, final ONewsScenario scenario) {

        RelatedLoadBySceneScenario relatedLoad =
                new RelatedLoadBySceneScenario(ONewsScenario.getRelatedScenario(scenario.getCategory()));
        (new NewsLoadTask(){

            @Override
            protected void onItemLoaded(LoadRequest request, final LoadResult result) {
                super.onItemLoaded(request, result);
                // Empty or missing results leave the related section hidden, since showRelatedNews
                // is never reached.
                if(result != null && result.getNewsList() != null && !result.getNewsList().isEmpty()){
                    if(context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<ONews> newsList = result.getNewsList();
                                int maxSize = 10;
                                int size = newsList.size();
                                // Caps the list at ten items: for 14 results size becomes 10 and
                                // subList(0, 10) keeps the first ten; for 6 results the list is
                                // used as is.
                                if (size > maxSize) size = maxSize;
                                if (newsList.size() > size) {
                                    newsList = newsList.subList(0, size);
                                }

                                showRelatedNews(newsList, scenario);
                            }
                        });
                    }
                }
            }
        }).execute(new LoadRequest[]{relatedLoad.loadRelatedWithCount(news.contentid(), scenario.getCategory(), 10)});
    }

    /**
     * Rows are appended in order with a divider after every row except the last, and an empty ad
     * spacer before each ad-slot row. For three items the layout becomes row 0, divider, spacer,
     * row 1, divider, row 2.
     */
    private void showRelatedNews(List<ONews> newsList, ONewsScenario scenario) {
        if(newsList != null && !newsList.isEmpty()){
            recommendTitle.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            int maxSize = newsList.size();
            for(int i = 0; i < maxSize; i++){
                if (newsList.size() <= i) {
                    break;
                }
                final ONews relatedNew = newsList.get(i);
                ONewsSdkRelatedView relatedView = new ONewsSdkRelatedView(context, relatedNew);
                final ONewsScenario finalScenario = scenario;
                relatedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening a related video starts a new detail Activity with the same
                        // scenario and finishes the current one, so the screens do not stack.
                        NewsVideoDetailActivity.start(context, relatedNew, finalScenario, 2);
                        ((Activity)context).finish();
                    }
                });
                if (isAdPosition(i)) addAdSpacer(recommendLayout);

                recommendLayout.addView(relatedView);

                if(i != newsList.size() - 1){
                    recommendLayout.addView(
                            View.inflate(
                                    ONewsSdk.INSTANCE.getContext(),
                                    R.layout.onews_fragment_related_news_list_divider,
                                    null));
                }
            }
        }
    }

    /**
     * Index 0 is never an ad slot, so the first related row always comes first. Example with start
     * 1, interval 2: index 2 gives (2-1)%2 = 1, no slot; index 3 gives (3-1)%2 = 0, a slot.
     */
    private boolean isAdPosition(int index) {
        if (index == 0) return false;
        if (index == adStartIndex) return true;
        return ((index - adStartIndex) % adInterval == 0);
    }

    /**
     * Adds an empty FrameLayout as a placeholder at the ad slot; nothing in this method fills it.
     */
    private void addAdSpacer(LinearLayout layout) {
        FrameLayout frameLayout = new FrameLayout(context);

        layout.addView(frameLayout);
    }

    /**
     * Renders the first fetched native ad through the ad SDK and returns its view, or null when
     * the SDK returns no AdView2, in which case the caller adds nothing.
     */
    private View createAdView(final NativeAd ad) {
        ad.setShowType(2);
        AdView2 adView = AdServiceLocator.getSdk().renderNativeAd(context, ad, null, null);
        if(adView != null) {
            adView.setAdOperatorListener(new AdOperatorListener() {
                @Override
                public void onAdOperator(int type, View view, NativeAd ad) {
                }
            });
            adView.show();
            View adViewInstance = adView.getView();
            return adViewInstance;
        }

        return null;
    }

    /**
     * Sets the bar from the ticker's tick interval and flags redPacketFull once the bar reports it
     * has reached its maximum, which enables the tap action on the red packet area.
     */
    private void updateRedPacketProgress(){
        if(redPacketView == null || redPacketTimer == null)
            return;
        int progress = redPacketTimer.getTickInterval();
        redPacketView.setProgress(progress);
        if(redPacketView.getNowProgress() >= redPacketView.getMaxProgress()){
            if(redPacketIcon != null)
                redPacketIcon.setImageResource(R.drawable.ic_packet_un_get);
            redPacketFull = true;
        }else {
            if(redPacketIcon != null)
                redPacketIcon.setImageResource(R.drawable.ic_packet_un_get);
        }
    }

    /**
     * Called on each tick while autoCollect is on. Below the maximum it adds the ticker's static
     * currentTick amount; on the first tick that finds the bar at or past its maximum, it clamps
     * the bar to the maximum and marks the reward ready.
     */
    private void advanceRedPacket(){
        if(redPacketView == null)
            return;
        int nowProgress = redPacketView.getNowProgress();
        int maxProgress = redPacketView.getMaxProgress();
        if(nowProgress >= maxProgress){
            redPacketView.setProgress(maxProgress);
            markRewardReady();
        }else{
            redPacketView.addProgress(ProgressTicker.currentTick);
        }
    }

    private void markRewardReady() {
        // Guards against setting the flag again and skips it when the packet is already marked
        // full.
        if(rewardReady || redPacketFull) return;
        rewardReady = true;
    }

    /**
     * The layout must contain every id looked up here; redInfoLayout's click listener is set
     * without a null check.
     */
    private void initViews(){
        if(context != null) {
            rootView = View.inflate(context, R.layout.activity_news_video_detail, null);
            if(rootView != null) {
                playerView = (GGYouTubeVideoPlayerView) rootView.findViewById(R.id.video_player);
                titleView = (TextView)rootView.findViewById(R.id.video_title_tv);
                infoView = (TextView)rootView.findViewById(R.id.video_info_tv);
                recommendTitle = (TextView)rootView.findViewById(R.id.recommend_tv);
                adLayout = (FrameLayout)rootView.findViewById(R.id.big_card_ad_layout);
                recommendLayout = (LinearLayout)rootView.findViewById(R.id.recommend_layout);
                backButton = (ImageView)rootView.findViewById(R.id.back_iv);
                redInfoLayout = (FrameLayout) rootView.findViewById(R.id.red_info_layout);
                redPacketView = (RedPacketView) rootView.findViewById(R.id.red_packet_view);
                redPacketIcon = (ImageView) rootView.findViewById(R.id.red_packet_src_view);
                videoLayout = (RatioFrameLayout) rootView.findViewById(R.id.video_layout);
                otherLayout = (RelativeLayout) rootView.findViewById(R.id.other_layout);

                redInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both actions can happen on one tap: a full packet triggers
                        // onRedPacketOpened, and with auto collection off a non-empty toastText is
                        // also shown.
                        if (redPacketFull && context != null) {
                            onRedPacketOpened();
                        }
                        if (!autoCollect && !TextUtils.isEmpty(toastText)
                                && context != null) {
                            Toast.makeText(context, toastText,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    public void onRedPacketOpened() {

    }

    /**
     * Returns the red packet to its empty state: clears the full flag, resets the icon and bar to
     * zero, and stops the ticker rather than pausing it.
     */
    private void resetRedPacket(){
        redPacketFull = false;
        if(redPacketIcon != null)
            redPacketIcon.setImageResource(R.drawable.ic_packet_un_get);
        if(redPacketView != null)
            redPacketView.setProgress(0);
        if(redPacketTimer != null)
            redPacketTimer.stop();
    }

    public boolean isFullScreen(){
        return fullScreen;
    }

    /**
     * Adds the first ad of a successful fetch to the container passed in at construction; further
     * ads in the list are ignored and a failed fetch leaves the container unchanged.
     */
    private class AdFetchListener extends com.cmcm.ad.fetch.callback.AdFetchListener {
        private FrameLayout adContainer;
        AdFetchListener(FrameLayout adContainer) {
            this.adContainer = adContainer;
        }
        @Override
        public void onAdFetchSuccess(final List<NativeAd> ads) {
            // The context is cast to Activity to reach the UI thread, so a non-Activity context
            // would fail here.
            if (ads == null || ads.isEmpty() || context == null) {
                return;
            }
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    NativeAd ad = ads.get(0);
                    View adView = createAdView(ad);
                    if (adView != null) {
                        adContainer.addView(adView);
                    }
                }
            });
        }

        @Override
        public void onAdFetchFail(ErrorCode cause) {

        }
    }
}
