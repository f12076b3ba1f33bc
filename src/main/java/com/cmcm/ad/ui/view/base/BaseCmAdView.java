/*
 * Concrete ad card that fills title, description, icon and source tag from the bound ad, tags the
 * download button, and picks a background processor for video, GIF or image by the ad's resource
 * type. bindAdData renders only when a different ad instance arrives and records it in mLastIad.
 * initAdView then creates mAdBgPerformer and toggles the three background layouts so one is shown.
 * show adds to the base report by handing the ad to mAdBgPerformer. The mute and replay views
 * route clicks to that processor, and the ignore view opens a lazily built popup whose button
 * notifies the operator listener with code 1. Lifecycle methods forward to mAdBgPerformer; for
 * LifecycleBoundAd ads, onResume and onDestroy are also driven by an external lifecycle binder.
 */
package com.cmcm.ad.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.LifecycleBoundAd;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.cmcm.ad.ui.logic.processor.AdProcessor;
import com.cmcm.ad.ui.logic.processor.NativeAdContainerProcessor;
import com.cmcm.ad.ui.logic.processor.NativeUnifiedAdProcessor;
import com.cmcm.ad.ui.logic.processor.GifProcessor;
import com.cmcm.ad.ui.logic.processor.ImageProcessor;
import com.cmcm.ad.ui.logic.processor.ListVideoAdProcessor;
import com.cmcm.ad.ui.util.AdIconUtils;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.ad.ui.util.ViewUtils;
import com.cmcm.ad.ui.view.callback.LifecycleCallback;
import com.cmcm.ad.ui.view.lifecycle.AdLifecycleBinder;
import com.cmcm.ad.ui.view.widget.GifImageView;
import com.cmcm.ad.utils.rom.HardwareInfo;
import com.cmcm.ad.widget.DismissablePopupWindow;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * Common ad card with title, description, icon, source tag, download button and ignore menu, plus
 * an image, GIF or video background driven by an AdProcessor.
 */
public class BaseCmAdView extends AdBaseView {

    private static final String TAG = "BaseCmAdView";

    protected TextView mAppNameTv;
    protected TextView mAppDetailTv;
    protected AsyncImageView mAppIcon;
    protected Button mDownloadBtn;
    protected ImageView mAdTagImage;

    protected ImageView mIgnoreImage;

    // Image
    protected ImageView mImageBg;

    protected GifImageView mBgGif;

    // 视频
    protected RelativeLayout mVideoViewLayout;
    protected ImageView mMuteView;


    protected AsyncImageView mVideoBg;


    protected LinearLayout mLlVideoAdReplay;
    protected ImageView mIvAdReplay;

    // 广告背景图管理对象
    protected AdProcessor mAdBgPerformer;

    // 菜单
    private DismissablePopupWindow mMenu;

    // 广告背景布局：图片、GIF、视频
    private RelativeLayout mImageAdLayout;
    private RelativeLayout mGifAdLayout;
    private RelativeLayout mVideoAdLayout;

    public BaseCmAdView(Context context) {
        super(context);
    }

    public BaseCmAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCmAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getChildLayout() {
        return 0;
    }

    /**
     * Each lookup returns null when the inflated layout lacks that id; the text, icon, tag,
     * download, ignore, mute and replay views are null-checked before direct use later on.
     */
    @Override
    public void initView(View view) {

        mAppNameTv = (TextView) view.findViewById(R.id.app_name);
        mAppDetailTv = (TextView) view.findViewById(R.id.app_desc);
        mAppIcon = (AsyncImageView) view.findViewById(R.id.app_s_icon);
        mDownloadBtn = (Button) view.findViewById(R.id.btn_download);
        mAdTagImage = (ImageView) view.findViewById(R.id.cm_ad_tag);
        mIgnoreImage = (ImageView) view.findViewById(R.id.ignored);


        mImageAdLayout = (RelativeLayout) view.findViewById(R.id.image_ad_layout);
        mGifAdLayout = (RelativeLayout) view.findViewById(R.id.gif_ad_layout);
        mVideoAdLayout = (RelativeLayout) view.findViewById(R.id.video_ad_layout);
        mVideoViewLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
        mVideoBg = (AsyncImageView) view.findViewById(R.id.video_ad_bg);
        mMuteView = (ImageView) view.findViewById(R.id.mute);
        mImageBg = (ImageView) view.findViewById(R.id.app_bg);
        mBgGif = (GifImageView) view.findViewById(R.id.app_big_gif_icon);

        mLlVideoAdReplay = (LinearLayout) view.findViewById(R.id.ll_adsdk_video_ad_replay);
        mIvAdReplay = (ImageView) view.findViewById(R.id.iv_adsdk_video_ad_replay);

    }

    /**
     * Last ad rendered by bindAdData; it suppresses re-rendering when the same instance is bound
     * again and is cleared in onDestroy.
     */
    protected NativeAd mLastIad;

    @Override
    public void bindAdData(NativeAd ad) {
        // Renders only for a new instance; binding the same ad again leaves the views and
        // mAdBgPerformer untouched. The body reads from mAd, which bindData has already set to ad.
        if (ad == null || (ad != null && ad != mLastIad)) {

            listenerLifeCycle(ad, getContext());

            // 应用名称
            String name = mAd.getAdTitle();
            // An empty title hides the name view rather than leaving the previous ad's text
            // visible.
            if (TextUtils.isEmpty(name)) {
                ViewUtils.setVisibility(mAppNameTv, View.GONE);
            } else {
                if (mAppNameTv != null) {
                    mAppNameTv.setText(name);
                    ViewUtils.setVisibility(mAppNameTv, View.VISIBLE);
                }
            }

            // 应用Detail
            String appDetail = mAd.getAdDesc();
            if (TextUtils.isEmpty(appDetail)) {
                ViewUtils.setVisibility(mAppDetailTv, View.GONE);
            } else {
                if (mAppDetailTv != null) {
                    mAppDetailTv.setText(appDetail);
                    ViewUtils.setVisibility(mAppDetailTv, View.VISIBLE);
                }
            }

            // 小图icon

            String cover = mAd.getAdIconUrl();
            // The placeholder is set before loading so the previous ad's icon is not shown while
            // the new URL loads, and stays when there is no URL.
            if (mAppIcon != null) {
                if (!TextUtils.isEmpty(cover)) {
                    mAppIcon.setImageResource(R.drawable.market_subject_grid_default);
                    mAppIcon.loadImage(cover);
                } else {
                    mAppIcon.setImageResource(R.drawable.market_subject_grid_default);
                }
            }

            // 广告来源
            if (mAdTagImage != null) {
                // The source icon is looked up from the ad on every new bind.
                mAdTagImage.setImageResource(AdIconUtils.getAdSourceIcon(ad));
            }

            // 动态添加的广告view
            dynamicAddView(ad);

            // "下载"
            initDownloadBtn();

            // 广告操作，视频等
            initAdView();

            // Recorded only after all rendering above has finished, so if a step throws, the next
            // bind of the same ad renders again.
            mLastIad = ad;
        }
    }

    /**
     * For source type 4 this view becomes a child of a new NativeAdContainer, which is what
     * getParent() returns afterwards. getView() and the base show() rely on that parent. This view
     * must not have a parent yet, because ViewGroup.addView rejects a child that already has one.
     */
    private void dynamicAddView(NativeAd ad) {
        // 动态添加广点通view
        if (ad != null && ad.getAdSourceType() == 4) {

            final NativeAdContainer container = new NativeAdContainer(getContext());
            container.addView(this);

        }

    }

    @Override
    public void resetData() {
    }

    /**
     * For source type 4 the container set up in dynamicAddView is returned, so operator listeners
     * receive the container instead of this card.
     */
    @Override
    public View getView() {
        if (mAd != null && 4 == mAd.getAdSourceType()) {
            return (View) this.getParent();

        }

        return super.getView();
    }

    /**
     * The base report runs first. The processor receives the ad only here, not during bind, and
     * mAdBgPerformer exists only once bindAdData has run initAdView.
     */
    @Override
    public void show() {
        super.show();

        if (mAdBgPerformer != null) {
            mAdBgPerformer.onAdDataReady(mAd);
        }

    }

    /**
     * bindData calls this after the generic addClickListener pass, so these listeners replace the
     * base onClick on the ignore, mute and replay views. An ignore tap reports action 6 and then
     * toggles the menu.
     */
    @Override
    public void setAdViewListener() {

        if (mIgnoreImage != null) {
            mIgnoreImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    reportAdView(6);
                    onClickMenu(view);
                }
            });
        }

        if (mMuteView != null) {
            mMuteView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mAdBgPerformer was set by initAdView during the bind that precedes this
                    // method.
                    mAdBgPerformer.onViewClicked(v);
                }
            });
        }

        if (mIvAdReplay != null) {
            mIvAdReplay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the replay container instead of the tapped icon, matching the view
                    // each video processor was given as its action view.
                    mAdBgPerformer.onViewClicked(mLlVideoAdReplay);
                }
            });
        }

    }

    /**
     * Resource type 4 selects video, 3 selects GIF, and any other value selects an image. For type
     * 3, the GIF layout and mBgGif are shown, the other two layouts are made INVISIBLE so they
     * keep their space, and the other two background views are made GONE.
     */
    protected void initAdView() {
        int adtype = mAd.getAdResouceType();
        if (adtype == 4) {
            initVideoProcessor();

            ViewUtils.setVisibility(mVideoAdLayout, View.VISIBLE);
            ViewUtils.setVisibility(mImageAdLayout, View.INVISIBLE);
            ViewUtils.setVisibility(mGifAdLayout, View.INVISIBLE);
            ViewUtils.setVisibility(mImageBg, View.GONE);
            ViewUtils.setVisibility(mBgGif, View.GONE);
            ViewUtils.setVisibility(mVideoBg, View.VISIBLE);

        } else if (adtype == 3) {

            initGifProcessor();

            ViewUtils.setVisibility(mGifAdLayout, View.VISIBLE);
            ViewUtils.setVisibility(mImageAdLayout, View.INVISIBLE);
            ViewUtils.setVisibility(mVideoAdLayout, View.INVISIBLE);
            ViewUtils.setVisibility(mImageBg, View.GONE);
            ViewUtils.setVisibility(mBgGif, View.VISIBLE);
            ViewUtils.setVisibility(mVideoBg, View.GONE);

        } else {
            // Picture
            initImageProcessor();

            ViewUtils.setVisibility(mImageAdLayout, View.VISIBLE);
            ViewUtils.setVisibility(mVideoAdLayout, View.INVISIBLE);
            ViewUtils.setVisibility(mGifAdLayout, View.INVISIBLE);
            ViewUtils.setVisibility(mImageBg, View.VISIBLE);
            ViewUtils.setVisibility(mBgGif, View.GONE);
            ViewUtils.setVisibility(mVideoBg, View.GONE);

        }

    }

    /**
     * Source type 4 gets a processor built with all video views at once; every other source gets a
     * ListVideoAdProcessor wired through setters with the same mute, cover, container and replay
     * views.
     */
    private void initVideoProcessor() {
        switch (mAd.getAdSourceType()) {
            // 广点通视频
            case 4:
                mAdBgPerformer = new NativeUnifiedAdProcessor(mAd, this, mVideoViewLayout, mLlVideoAdReplay,
                        mMuteView, mVideoBg);
                break;

            default:
                ListVideoAdProcessor videoAdProcessor = new ListVideoAdProcessor(getContext());
                videoAdProcessor.setToggleView(mMuteView);
                videoAdProcessor.setCoverImage(mVideoBg);
                videoAdProcessor.setContainer(mVideoViewLayout);
                videoAdProcessor.setActionView(mLlVideoAdReplay);
                mAdBgPerformer = videoAdProcessor;
                break;
        }
    }

    /**
     * Both branches end with the image view set, since NativeAdContainerProcessor is used through
     * the ImageProcessor type and receives this card.
     */
    private void initImageProcessor() {
        ImageProcessor imageAdProcessor = null;

        switch (mAd.getAdSourceType()) {

            // 广点通图片
            case 4:
                imageAdProcessor = new NativeAdContainerProcessor(this);
                break;

            default:
                imageAdProcessor = new ImageProcessor();
                break;
        }

        imageAdProcessor.setImageView(mImageBg);
        mAdBgPerformer = imageAdProcessor;
    }

    /**
     * GIF ads use the same processor whatever their source type.
     */
    private void initGifProcessor() {
        GifProcessor imageAdProcessor = new GifProcessor();
        imageAdProcessor.setGifView(mBgGif);
        mAdBgPerformer = imageAdProcessor;
    }

    protected void initDownloadBtn() {
        if (mDownloadBtn != null) {
            // The tag is the same string the base onClick compares against, so download-button
            // taps are reported as action 5 instead of 4.
            mDownloadBtn.setTag(getResources().getString(R.string.download_download));
        }
    }

    @Override
    public void changeAdStyle(AdViewStyle style) {
        // A null style leaves the current padding; setPadding takes left, top, right, bottom, so
        // the values are passed in that order.
        if (style != null) {
            int paddingLeft = style.getAdViewPaddingLeft();
            int paddingRight = style.getAdViewPaddingRight();
            int paddingTop = style.getAdViewPaddingTop();
            int paddingBotom = style.getAdViewPaddingBottom();
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBotom);
        }
    }

    /**
     * The menu is built on first use and reused afterwards; if building returns null, nothing is
     * shown and building is tried again on the next tap.
     */
    protected void onClickMenu(View v) {
        if (mMenu == null) {
            mMenu = onCreateMenuPopupWindow();
        }
        toggleMenuAsLocation(v);
    }

    /**
     * A finishing Activity context blocks the toggle, while a non-Activity context is allowed
     * through. An open menu is dismissed, and a closed one drops down from v, shifted right by
     * getMenuXOffest pixels.
     */
    protected void toggleMenuAsLocation(View v) {
        if (mMenu != null && v != null) {
            Context cxt = v.getContext();
            if (cxt != null) {
                Activity a = null;
                if (cxt instanceof Activity) {
                    a = (Activity) cxt;
                }
                if (a == null || (a != null && !a.isFinishing())) {
                    if (mMenu.isShowing()) {
                        mMenu.dismiss();
                    } else {
                        mMenu.showAsDropDown(v, getMenuXOffest(), 0);
                    }
                }
            }
        }
    }

    /**
     * Inflates with the SDK's application context rather than this view's context, and returns
     * null when the layout or its ignore button is missing.
     */
    protected DismissablePopupWindow onCreateMenuPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) AdServiceLocator.getSdk().getAppInfo().getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View menuRootView = inflater.inflate(getMenuLayout(), null);
        if (menuRootView == null) {
            return null;
        }

        Button ignoreBtn = (Button) menuRootView.findViewById(R.id.ignore);
        if (ignoreBtn == null) {
            return null;
        }

        ignoreBtn.setText(getPopupIgoreText());
        // The background drawable depends on whether the device reports a smart bar.
        if (HardwareInfo.hasSmartBar()) {
            menuRootView.setBackgroundResource(R.drawable.shape_round_corner);
        } else {
            menuRootView.setBackgroundResource(R.drawable.menuicon_bkg);
        }

        // The menu is dismissed before the operator listener gets code 1 and getView(), so source
        // type 4 ads hand over their container.
        menuRootView.findViewById(R.id.ignore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (mMenu != null) {
                    mMenu.dismiss();
                }

                AdOperatorListener adOperatorListener = getAdOperatorListener();
                if (adOperatorListener != null) {
                    adOperatorListener.onAdOperator(1, BaseCmAdView.this.getView(),
                            mAd);
                }

            }
        });

        return new DismissablePopupWindow(menuRootView, -2, -2, true);


    }

    protected int getMenuLayout() {
        return R.layout.menu_few_app_recommend_menu_layout;
    }

    protected CharSequence getPopupIgoreText() {
        return AdServiceLocator.getSdk().getAppInfo().getContext().getResources()
                .getText(R.string.market_igore_update);
    }

    protected int getMenuXOffest() {

        // 8 dp converted to pixels with the application context, so on a display density of 2.0
        // the offset is about 16 px.
        return ScreenUtils.dpToPx(AdServiceLocator.getSdk().getAppInfo().getContext(), 8.0F);
    }

    protected boolean isMonitorProgress() {
        return true;
    }

    /**
     * Only LifecycleBoundAd ads register with the binder, and the callback forwards to this view's
     * own onResume and onDestroy overrides.
     */
    private void listenerLifeCycle(NativeAd ad, Context context) {

        if (ad instanceof LifecycleBoundAd) {
            AdLifecycleBinder.getInstance().bindLifecycle(context, this, new LifecycleCallback() {
                @Override
                public void onResume() {
                    BaseCmAdView.this.onResume();
                }

                @Override
                public void onDestroy() {
                    BaseCmAdView.this.onDestroy();
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Forwards to the background processor; does nothing until the first bind has created it.
        if (mAdBgPerformer != null) {
            mAdBgPerformer.onAdClose();
        }
    }

    @Override
    public void onPause() {
        // Forwards to the background processor; does nothing until the first bind has created it.
        if (mAdBgPerformer != null) {
            mAdBgPerformer.onAdShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing mLastIad makes the next bindAdData render even the same ad instance again,
        // before the processor is notified.
        if (mLastIad != null) {
            mLastIad = null;
        }
        if (mAdBgPerformer != null) {
            mAdBgPerformer.onAdClick();
        }
    }

}
