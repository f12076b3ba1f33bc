/*
 * Brand screen card that shows one cached image ad, static or GIF, and drives its click and
 * impression reporting. bindAd must come first: it stores the AdInfo, the map of local image paths
 * and the BrandScreenCardAd, inflates the layout and builds the image view. Taps on the image
 * container pass through onClick to handleAdClick, which reports the click and then opens the
 * detail activity or hands off to ClickHandler. Once the window is visible, a repeating check
 * reports the impression once. Most video controls do nothing or return fixed values.
 */
package com.us.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.us.api.AdConstants;
import com.us.api.BrandScreenCardAd;
import com.us.api.BrandScreenCardView;
import com.us.api.R;
import com.us.imp.click.ClickHandler;
import com.us.imp.internal.DownloadContext;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class BrandScreenCardImageView extends BrandScreenCardView implements View.OnClickListener {
    /**
     * Only applied to sponsoredView when setShowSponsoredView is called.
     */
    private boolean showSponsored = true;

    /**
     * Both flags start true and are replaced in bindAd by whether the ad's landing page URL and
     * click-through URL are non-empty.
     */
    private boolean hasLandingUrl = true;
    private boolean hasClickThroughUrl = true;
    private TextView sponsoredView;
    private FrameLayout imageContainer;
    private TextView countDownView;
    private BrandScreenCardView.ScreenCardViewListener listener;
    private AdInfo adItem;
    private HashMap<String, String> localImagePaths;
    private String placementId;
    private BrandScreenCardAd ad;
    /**
     * When true, onClick ignores every tap and handleAdClick opens nothing itself.
     */
    private boolean externalOpenLandingPage = false;
    /**
     * Makes reportShow act once per view instance.
     */
    private boolean showReported;
    private Context context;
    private Handler handler;
    private long lastClickTime = 0;

    public BrandScreenCardImageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        handler = new Handler();

    }

    public BrandScreenCardImageView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandScreenCardImageView(final Context context) {
        this(context, null);
    }

    @Override
    public String getAdName() {
        return adItem != null ? adItem.getName() : null;
    }

    @Override
    public String getAdTitle() {
        // Falls back to the video_title_text string both when no ad is bound and when the ad's
        // title is empty; getAdDescription uses the same fallback.
        String title = getResources().getString(R.string.video_title_text);
        if (adItem != null) {
            title = adItem.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.video_title_text);
            }
        }
        return title;
    }

    @Override
    public String getAdDescription() {
        String description = getResources().getString(R.string.video_title_text);
        if (adItem != null) {
            description = adItem.getDescription();
            if (TextUtils.isEmpty(description)) {
                description = getResources().getString(R.string.video_title_text);
            }
        }
        return description;
    }

    @Override
    public String getAdButtonTxt() {
        return adItem != null ? adItem.getButtonText() : null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getBackgroundImageUrl() {
        return adItem != null ? adItem.getImageUrl() : null;
    }

    @Override
    public Bitmap getBackgroundImageBitMap() {
        return null;
    }

    @Override
    public String getLandingUrl() {
        // Prefers the landing page URL and uses the click-through URL only when the landing URL is
        // empty.
        String landingPageUrl = adItem.getLandingPageUrl();
        String clickUrl = adItem.getClickThroughUrl();
        String finalUrl = TextUtils.isEmpty(landingPageUrl) ? clickUrl : landingPageUrl;
        return finalUrl;
    }

    @Override
    public int getMtType() {
        return adItem != null ? adItem.getMtType() : 0;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        // Reports true exactly when the bound ad has a landing page URL.
        boolean isPlaying = hasLandingUrl ? true : false;
        return isPlaying;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public long getVideoSize() {
        return 0;
    }

    @Override
    public long getVideoDuration() {
        return 0;
    }

    @Override
    public void setScreenCardViewListener(ScreenCardViewListener screenCardViewListener) {
        listener = screenCardViewListener;
    }

    @Override
    public void onClick(View v) {
        long cTime = System.currentTimeMillis();
        // Taps less than 200 ms after the last accepted one are dropped, e.g. taps at 1000 and
        // 1150 ms count once, but a tap at 1250 counts again; only accepted taps on the image
        // container move lastClickTime.
        if (cTime - lastClickTime < 200) {
            return;
        }

        if (externalOpenLandingPage) {
            return;
        } else {
            if (v.getId() == R.id.feed_item_image_view) {
                lastClickTime = cTime;
                handleAdClick();
            }

        }
    }

    @Override
    public void setVerticalCardLearnMoreVisibility(boolean visibility) {
    }

    // treated as a click
    @Override
    public void pauseVideo() {
        handleAdClick();
    }

    @Override
    public void resumeVideo() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void replayVideo() {
        // Passes the click to ClickHandler with an empty final argument and reports nothing here.
        if (adItem != null) {
            ClickHandler.handleClick(getContext(), adItem.getPlacementId(), adItem,
                    "");
        }
    }

    @Override
    public void skipVideo() {
        if (adItem != null) {
            // Skipping removes the ad through the placement's BrandScreenCardAdManager.
            BrandScreenCardAdManager instance = BrandScreenCardAdManager.getInstance(
                    getContext(), adItem.getPlacementId());
            instance.removeShownAd(adItem);
        }

    }

    @Override
    public void setShowMuteButton(boolean set) {
        // ignore
    }

    @Override
    public void setShowSkipButton(boolean set) {
        // ignore
    }

    @Override
    public void setShowCountDownView(boolean set) {
        // ignore
    }

    @Override
    public void setShowReplayButton(boolean set) {
        // ignore
    }

    @Override
    public void setShowLearnMoreButton(boolean set) {
        // ignore
    }

    @Override
    public void setShowSponsoredView(boolean set) {
        // Before bindAd the view is null, so only the flag is stored.
        showSponsored = set;
        View targetView = sponsoredView;
        boolean aBoolean = showSponsored;
        // Showing sets VISIBLE. Hiding always sets GONE.
        if (targetView != null) {
            if (aBoolean) {
                targetView.setVisibility(View.VISIBLE);
            } else {
                targetView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setAutoReplay(boolean flag) {
        // ignore
    }

    @Override
    public void setClickNotToFull(boolean flag) {
        // ignore

    }

    @Override
    public void setExternalOpenLandingPage(boolean external) {
        externalOpenLandingPage = external;
    }

    @Override
    public View getSkipView() {
        return null;
    }

    @Override
    public View getCountDownView() {
        return countDownView;
    }

    @Override
    public View getMuteView() {
        return null;
    }

    @Override
    public View getReplayView() {
        return null;
    }

    @Override
    public View getLearnMoreView() {
        return null;
    }

    @Override
    public View getSponsoredView() {
        return sponsoredView;
    }

    @Override
    public boolean isShowing() {
        boolean showing = false;
        if (adItem != null) {
            // An ad counts as displayable if its show type is 1 or it has not been shown yet; if
            // it is not displayable, false is returned at once without removal.
            boolean isDisplayed = adItem.getShowType() == 1 || !adItem.hasShown();
            if (!isDisplayed) {
                return showing;
            }
            // Returns true only when a displayable ad is valid and the network is up; in every
            // other bound case it falls through and the ad is removed from its manager.
            if (adItem.isValid()) {
                if (NetworkHelper.isNetworkAvailable(context)) {
                    return true;
                }
            }

        }

        if (adItem != null) {
            BrandScreenCardAdManager instance = BrandScreenCardAdManager.getInstance(
                    getContext(), adItem.getPlacementId());
            instance.removeShownAd(adItem);
        }
        return showing;
    }

    @Override
    public BrandScreenCardAd getAd() {
        return ad;
    }

    /**
     * The landing-URL path reports the click to ReportManager and the ad, then opens the detail
     * activity unless the landing page is opened externally. Only without a landing URL does the
     * click-through path run.
     */
    private void handleAdClick() {
        if (listener != null) {
            listener.onCardShown();
        }
        boolean handleLandingUrl = false;
        if (hasLandingUrl) {
            // 报告点击
            ReportManager.getInstance().reportClick(DimensionUtils.buildClickReport(adItem, placementId, null, null));
            ad.reportEvent(AdConstants.AdEvent.CLICKED);

            if (!externalOpenLandingPage) {
                Intent intent = new Intent(context, BrandScreenDetailImageActivity.class);
                // NEW_TASK lets startActivity work when the view's context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BrandScreenDetailImageActivity.stagePendingState(adItem,
                        localImagePaths);
                context.startActivity(intent);
            }
            handleLandingUrl = true;
        }

        if (!handleLandingUrl && hasClickThroughUrl) {
            if (!externalOpenLandingPage) {
                // hasClickThroughUrl holds here, so clkTUrl is non-empty and trim does not act on
                // null.
                String clkTUrl = adItem.getClickThroughUrl();
                DownloadContext downloadContext = new DownloadContext(
                        getContext());
                AdLogger.logInfoWithTag("ADSDK", "vast:click through url =" + clkTUrl.trim());
                ClickHandler.handleClick(getContext(),
                        adItem.getPlacementId(), adItem, "");
            } else {
                // 报告点击
                ReportManager.getInstance().reportClick(DimensionUtils.buildClickReport(adItem, placementId, null, null));
            }
            // Reached on both branches of the click-through path, so the ad gets CLICKED whether
            // ClickHandler or ReportManager handled it.
            ad.reportEvent(AdConstants.AdEvent.CLICKED);
        }

    }

    /**
     * Returns false and leaves the view unchanged if any argument is null. Otherwise it binds the
     * ad, reports GET_VIEW, inflates the layout into this view and adds the image only if building
     * it succeeds.
     */
    public final boolean bindAd(AdInfo ad, HashMap<String, String> contentMap, BrandScreenCardAd brandScreenCardAd) {
        boolean success = false;
        if (ad != null && contentMap != null && brandScreenCardAd != null) {
            adItem = ad;
            this.ad = brandScreenCardAd;
            localImagePaths = contentMap;
            placementId = adItem.getPlacementId();
            final Context canvasContent = context;

            this.ad.reportEvent(AdConstants.AdEvent.GET_VIEW);

            inflate(canvasContent, R.layout.brand_image_top_layout_s, this);
            imageContainer = (FrameLayout) this
                    .findViewById(R.id.feed_item_image_view);
            imageContainer.setOnClickListener(this);
            sponsoredView = (TextView) findViewById(R.id.sponsored_view);
            countDownView = (TextView) findViewById(R.id.button_seconds);
            countDownView.setVisibility(View.GONE);
            String landingPageUrl = adItem.getLandingPageUrl();
            String clickUrl = adItem.getClickThroughUrl();
            // These flags decide which path handleAdClick takes and what isPlaying returns.
            hasLandingUrl = TextUtils.isEmpty(landingPageUrl) ? false : true;
            hasClickThroughUrl = TextUtils.isEmpty(clickUrl) ? false : true;

            View view = null;

            // The remote image URL is the key into contentMap, whose value is the local file path;
            // a missing entry ends in the catch or in the null check, so bindAd returns false.
            String imageUrl = ad.getImageUrl();
            String gifSuffix = DimensionUtils.getFileExtension(imageUrl);
            try {
                // GIFs are streamed from the file into a GIF view, and other formats are decoded
                // to a Bitmap.
                if ("gif".equalsIgnoreCase(gifSuffix)) {
                    InputStream in = null;
                    // from cache
                    in = new FileInputStream(contentMap.get(imageUrl));
                    view = DimensionUtils.createGifView(in,
                            this.getContext());
                } else {
                    // from cache
                    Bitmap image = BitmapFactory.decodeFile(contentMap
                            .get(imageUrl));
                    if (image == null) {
                        // Turns a failed decode into the same failure path as an exception.
                        throw new IllegalStateException("bitmap decode returned null");
                    }
                    view = DimensionUtils.createImageView(image,
                            this.getContext());
                }
            } catch (Throwable e) {
                Log.d("BrandFeedItemAd->image:", "build error: "
                        + e.getMessage());
                view = null;
            }

            // success ?
            boolean ctCardView = view != null ? true : false;
            if (ctCardView) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                imageContainer.addView(view, params);
                success = true;
            }

            if (!success) {
                // The failure notice only reaches a listener that was set before bindAd.
                if (listener != null) {
                    listener.onProgress(140);
                }
            }
        }
        return success;

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Visibility starts the show check on the handler, and leaving visibility cancels it, so
        // the check never runs while the window is hidden.
        if (visibility == View.VISIBLE) {
            // try to report show
            if (handler != null) {
                handler.post(showCheckTask);
            }
        } else if (handler != null) {
            handler.removeCallbacks(showCheckTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacks(showCheckTask);
        }
    }

    /**
     * 检查自身是否展示充分
     */
    private Runnable showCheckTask = new Runnable() {

        @Override
        public void run() {
            // Handler is created in the constructor, which runs after field initializers, so this
            // task exists before any post.
            if (handler != null) {
                // Checks the view with DimensionUtils.isViewVisible using 50; on success it
                // reports once and stops, otherwise it checks again every 1000 ms until visibility
                // changes or the view detaches.
                boolean showSufficiently = DimensionUtils.isViewVisible(
                        getContext(), BrandScreenCardImageView.this, 50);
                if (showSufficiently) {
                    reportShow();
                    handler.removeCallbacks(showCheckTask);
                } else {
                    // 展示不充分
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * 报告展示
     */
    protected final void reportShow() {
        // The guard makes repeated visibility checks report only once. The steps run in order:
        // notify the listener, mark the view reported, send the impression, remove the ad from its
        // placement manager, then report SHOW_SUCCESS to the ad.
        if (!showReported) {
            Log.d("BrandFeedItemAd->image:", "to report show");
            if (listener != null) {
                listener.onDuration(0L);
            }
            showReported = true;
            if (adItem != null) {
                // 报告展示
                ReportManager.getInstance().reportImpression(DimensionUtils.buildImpressionReport(adItem, placementId, null, null));
                BrandScreenCardAdManager instance = BrandScreenCardAdManager.getInstance(
                        getContext(), adItem.getPlacementId());
                instance.removeShownAd(adItem);
            }

            ad.reportEvent(AdConstants.AdEvent.SHOW_SUCCESS);
        }

    }
}
