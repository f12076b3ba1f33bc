/*
 * Shows a splash ad by revealing the one layout that fits the ad's resource type and handing that
 * layout's views to a matching BaseSplashProcessor subclass. initView looks up every view and
 * hides the four material layouts. bindAdData then picks and wires the processor, gives it the ad
 * and relays its prepare result to the inherited listener. show hands the processor the operator
 * listener and the ad, so bindAdData must run before show. Skip clicks are reported as an operator
 * event, and cmdCommon returns the size values stored through the setters.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.logic.splash.BaseSplashProcessor;
import com.cmcm.ad.ui.logic.splash.BitmapAdProcessor;
import com.cmcm.ad.ui.logic.splash.GifAdProcessor;
import com.cmcm.ad.ui.logic.splash.NormalWebViewAdProcessor;
import com.cmcm.ad.ui.logic.splash.SplashVideoLogic;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;
import com.cmcm.ad.ui.view.widget.CircleProgressView;
import com.cmcm.ad.ui.view.widget.FixedTextureVideoView;
import com.cmcm.ad.ui.view.widget.GifImageView;
import com.cmcm.ad.webview.BaseWebView;

/**
 * <pre>
 *     desc   : 开屏广告view，根据素材类型（图片、gif、视频、网页）交给对应的处理器
 * </pre>
 */

public class SplashAdView extends BaseCmAdView{

    // ui层常量定义
    private static final int CMD_AD_IMG_HEIGHT = 1; // 获取广告图片的高度
    private static final int CMD_AD_IMG_WIDTH = 2; // 获取广告图片的宽度
    private static final int CMD_AD_BANNER_HEIGHT = 3; // 获取广告banner的高度
    private static final int CMD_BITMAP_RESOLUTION = 4; // 获取广告素材的分辨率

    // 通过cmdCommon提供的参数
    private int bannerHeight;
    /**
     * These size fields are written only by the setters at the end of the class and read only by
     * cmdCommon; the ints stay 0 and the resolution stays null until set.
     */
    private int adImgHeight;
    private int adImgWidth;
    private String bitmapResolution;

    // 业务层ui 变量
    private BaseWebView webView;
    private TextView webViewSkipView;
    private ImageView imageView;
    private CircleProgressView imageSkipView;
    private GifImageView gifImageView;
    private CircleProgressView gifSkipView;
    private FixedTextureVideoView videoView;
    private CircleProgressView videoSkipView;
    private RelativeLayout videoTipsLayout;
    private ImageView volumeView;

    // 各素材类型的布局
    private RelativeLayout gifLayout;
    private RelativeLayout imageLayout;
    private RelativeLayout videoLayout;
    private RelativeLayout webViewLayout;

    /**
     * Set by exactly one create method on each bindAdData call and replaced on every later call;
     * it is null until then, and show and the volume click both dereference it.
     */
    private BaseSplashProcessor processor;

    public SplashAdView(Context context) {
        super(context);
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout and processor are chosen from the inherited mAd's resource type, while the ad
     * argument is only passed on to the processor: 3 selects gif, 4 video, 5 web page, and any
     * other value, for example 1, falls through to the image layout.
     */
    @Override
    public void bindAdData(NativeAd ad) {
        // 根据ad数据的不同的简单逻辑分发给子类工具处理
        switch (mAd.getAdResouceType()){
            case 3:
                if(gifLayout != null) {
                    gifLayout.setVisibility(View.VISIBLE);
                }
                createGifProcessor();
                break;
            case 5:
                if(webViewLayout != null) {
                    webViewLayout.setVisibility(View.VISIBLE);
                }
                createWebViewProcessor();
                break;
            case 4:
                if(videoLayout != null) {
                    videoLayout.setVisibility(View.VISIBLE);
                }
                createVideoProcessor();
                break;
            default:
                if (imageLayout != null) {
                    imageLayout.setVisibility(View.VISIBLE);
                }
                createImageProcessor();
                break;
        }
        // Every branch above assigns processor, so it is non-null here.
        attachProcessor(ad);
    }

    /**
     * 绑定处理器
     */
    private void attachProcessor(NativeAd ad){
        // The anonymous listener turns the processor's success and failure into this view's notify
        // methods, so outside code only hears from the inherited mAdResPrepareListener.
        processor.setAdData(ad, new AdResPrepareListener() {
            @Override
            public void onPrepared() {
                notifyAdPrepared();
            }

            @Override
            public void onPrepareFailed(int errorCode) {
                notifyAdPrepareError(errorCode);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The operator listener is handed over first, so the processor already holds it when
        // onAdDataReady runs.
        processor.setAdOperatorListener(mAdOperatorListener);
        processor.onAdDataReady(mAd);
    }

    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
    }

    /**
     * Each lookup is cast without a check and the four layouts are used without null checks, so
     * the view passed in must contain all these ids with matching view types.
     */
    @Override
    public void initView(View view) {
        webViewLayout = (RelativeLayout) view.findViewById(R.id.splash_ad_webview_layout);
        imageLayout = (RelativeLayout) view.findViewById(R.id.splash_ad_image_layout);
        gifLayout = (RelativeLayout) view.findViewById(R.id.splash_ad_gif_layout);
        videoLayout = (RelativeLayout) view.findViewById(R.id.splash_ad_video_layout);

        // webviewads
        webView = (BaseWebView) view.findViewById(R.id.splash_ad_webview);
        webViewSkipView = (TextView) view.findViewById(R.id.webview_ad_skip);

        // image ad
        imageView = (ImageView) view.findViewById(R.id.splash_ad_image);
        imageSkipView = (CircleProgressView) view.findViewById(R.id.splash_ad_image_skip);

        // gif ad
        gifImageView = (GifImageView) view.findViewById(R.id.splash_ad_gif_image);
        gifSkipView = (CircleProgressView) view.findViewById(R.id.splash_ad_gif_skip);

        // video ads
        videoView = (FixedTextureVideoView) view.findViewById(R.id.splash_ad_video);
        videoSkipView = (CircleProgressView) view.findViewById(R.id.video_ad_skip);
        videoTipsLayout = (RelativeLayout) view.findViewById(R.id.splash_ad_video_tips_layout);
        volumeView = (ImageView) view.findViewById(R.id.tv_volume);

        // 默认隐藏所有素材布局
        webViewLayout.setVisibility(View.INVISIBLE);
        imageLayout.setVisibility(View.INVISIBLE);
        gifLayout.setVisibility(View.INVISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_splash;
    }

    /**
     * Registers this view as click handler for the four skip controls and the volume button,
     * skipping any that were not found; onClick then tells them apart by id.
     */
    @Override
    public void setAdViewListener() {
        if(webViewSkipView != null){
            webViewSkipView.setOnClickListener(this);
        }
        if(imageSkipView != null){
            imageSkipView.setOnClickListener(this);
        }
        if(gifSkipView != null){
            gifSkipView.setOnClickListener(this);
        }
        if(videoSkipView != null){
            videoSkipView.setOnClickListener(this);
        }
        if(volumeView != null){
            volumeView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All four skip controls end the ad the same way: operator code 3 goes to the listener
        // together with the current ad, then reportAdView is called with 6.
        if (id == R.id.webview_ad_skip || id == R.id.splash_ad_image_skip || id == R.id.splash_ad_gif_skip
                || id == R.id.video_ad_skip) {
            notifyAdOperator(3);
            reportAdView(6);
        } else if (id == R.id.tv_volume) {
            // Volume clicks go to the current processor, whose video logic toggles the sound.
            // Unknown ids fall back to base handling.
            processor.bindView(v);
        } else {
            super.onClick(v);
        }
    }

    // ===============================创建不同图片样式处理类===========================

    private void createVideoProcessor(){
        // Unlike the image and gif processors, the video logic gets no ad callback; it is wired
        // only with the mute button, skip progress view, video view and tips layout.
        SplashVideoLogic tmpLogic = new SplashVideoLogic();
        tmpLogic.setMuteButton(volumeView);
        tmpLogic.setProgressView(videoSkipView);
        tmpLogic.setVideoView(videoView);
        tmpLogic.setContentLayout(videoTipsLayout);
        processor = tmpLogic;
    }

    private void createImageProcessor(){
        BitmapAdProcessor tmpLogic = new BitmapAdProcessor();
        tmpLogic.setAdCallback(this);
        tmpLogic.setImageView(imageView);
        tmpLogic.setProgressView(imageSkipView);
        processor = tmpLogic;
    }

    private void createGifProcessor(){
        GifAdProcessor tmpLogic = new GifAdProcessor();
        tmpLogic.setAdCallback(this);
        tmpLogic.setGifView(gifImageView);
        tmpLogic.setProgressView(gifSkipView);
        processor = tmpLogic;
    }

    private void createWebViewProcessor(){
        // The web page processor receives only the web view; webViewSkipView stays with this class
        // and is handled in onClick.
        NormalWebViewAdProcessor tmpLogic = new NormalWebViewAdProcessor();
        tmpLogic.setWebView(webView);
        processor = tmpLogic;
    }

    // ===============================ui ability===========================
    private void notifyAdPrepared(){
        // Success is reported through the inherited listener's onPrepareStart, and failure through
        // onPrepareResult with the error code and a null second argument; both are dropped when no
        // listener is set.
        if(mAdResPrepareListener != null) {
            mAdResPrepareListener.onPrepareStart();
        }
    }

    private void notifyAdPrepareError(int code){
        if(mAdResPrepareListener != null) {
            mAdResPrepareListener.onPrepareResult(code, null);
        }
    }

    private void notifyAdOperator(int code){
        if(mAdOperatorListener != null){
            mAdOperatorListener.onAdOperator(code, null, mAd);
        }
    }


    @Override
    public Object cmdCommon(Object... params) {
        // Returns null for no parameters or for a first parameter that is not an Integer; commands
        // 1 to 4 return the stored value boxed, for example cmdCommon(2) gives adImgWidth, which
        // is 0 if setAdImgWidth was never called, and any other Integer goes to the base class
        // with all params.
        if(params == null || params.length == 0){
            return null;
        }
        Object cmd = params[0];
        Object result = null;
        if(cmd instanceof Integer){
            switch ((int)cmd){
                case CMD_AD_IMG_HEIGHT:
                    result = adImgHeight;
                    break;
                case CMD_AD_IMG_WIDTH:
                    result = adImgWidth;
                    break;
                case CMD_AD_BANNER_HEIGHT:
                    result = bannerHeight;
                    break;
                case CMD_BITMAP_RESOLUTION:
                    result = bitmapResolution;
                    break;
                default:
                    result = super.cmdCommon(params);
                    break;
            }
        }
        return result;
    }

    // ================================get set==============================
    public void setAdImgHeight(int adImgHeight) {
        this.adImgHeight = adImgHeight;
    }

    public void setBitmapResolution(String bitmapResolution) {
        this.bitmapResolution = bitmapResolution;
    }

    public void setAdBannerHeight(int adBannerHeight) {
        this.bannerHeight = adBannerHeight;
    }

    public void setAdImgWidth(int adImgWidth) {
        this.adImgWidth = adImgWidth;
    }
}
