/*
 * Shared base for combination ad views. bindAdData picks a layout path from the ad's class and,
 * for a TtAdBean, from its default show type. Type 27 can replace the single image with a row of
 * weighted pictures, type 28 can insert the ad's own video view, and every other ad only resizes
 * the body. Subclasses choose the layout and override the height hooks and the support flags.
 * resetData undoes the picture or video swap so the view can be bound again.
 */
package com.cmcm.stimulate.widget.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.TtAdBean;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

import java.util.List;

public class BaseCombinationView extends BaseCmAdView {

    /**
     * Root container whose background changeAdStyle replaces. It is needed before changeAdStyle is
     * called with a non-null style.
     */
    protected RelativeLayout mAdRootLayout;
    /**
     * Holds either the picture row or the video view. It is shown only while mAdView is hidden.
     */
    protected LinearLayout mCombinationLayout;
    /**
     * Single-image view, hidden whenever mCombinationLayout is in use.
     */
    protected AsyncImageView mAdView;
    /**
     * Ad body whose size the height hooks set. Each hook skips a null value.
     */
    protected RelativeLayout mAdLayout;

    public BaseCombinationView(Context context) {
        super(context);
    }

    public BaseCombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public void initView(View view) {
        super.initView(view);
        mAdRootLayout = (RelativeLayout) view.findViewById(R.id.rl_ad_root);
        mCombinationLayout = (LinearLayout) view.findViewById(R.id.combination_layout);
        mAdView = (AsyncImageView) view.findViewById(R.id.app_bg);
        mAdLayout = (RelativeLayout) view.findViewById(R.id.rl_ad_body);
    }

    @Override
    public int getChildLayout() {
        return R.layout.dialog_ad_type_earn;
    }

    /**
     * A null ad changes nothing here. bindAdData never makes mAdView visible again; resetData is
     * what restores it.
     */
    @Override public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);
        if(ad != null) {
            if(ad instanceof TtAdBean) {
                TtAdBean ttAdBean = (TtAdBean)ad;
                handleTTAD(ttAdBean);
            }else{
                changeAdLayoutHeightToNormal();
            }
        }
    }

    private void handleTTAD(TtAdBean ttAd) {
        int type = ttAd.getDefaultAdShowType();
        // The type decides both the body size and whether mCombinationLayout takes over from the
        // single image.
        switch(type) {
            // 组图
            case 27:
                if(supportGroupPic()){
                    changeAdLayoutToThirdPic();
                    addGroupPicView(ttAd);
                }else{
                    changeAdLayoutHeightToTT();
                }
                break;
            // 视频
            case 28:
                // The TT height is applied even when supportVideo returns false.
                changeAdLayoutHeightToTT();
                if(supportVideo()) {
                    fixTransparency();
                    addVideoView(ttAd);
                }
                break;
            default:
                changeAdLayoutHeightToTT();
                break;
        }

    }

    private void fixTransparency() {
    }

    /**
     * <p>添加广告组图
     */
    private void addGroupPicView(TtAdBean ttAdBean) {
        // Returns early, leaving the single image showing, if either view is missing or the URL
        // list is null or empty.
        if(mCombinationLayout == null || mAdView == null) {
            return;
        }
        List<String> imgUrlList = ttAdBean.getImageUrls();
        if(imgUrlList==null || imgUrlList.isEmpty()){
            return;
        }
        mAdView.setVisibility(View.GONE);
        mCombinationLayout.setVisibility(View.VISIBLE);
        // Cleared first so a rebind never adds onto the old pictures.
        mCombinationLayout.removeAllViews();

        for(int i = 0 ; i < imgUrlList.size() ; i++) {
            AsyncImageView view;
            // Only the first and last images have no side margins. With three URLs, index 1 alone
            // gets margins. With one URL, index 0 is also the last, so it has none.
            if(i == 0 || i == imgUrlList.size()-1) {
                view = createGroupPicImageView(mCombinationLayout.getContext(), imgUrlList.get(i), false);
            } else {
                view = createGroupPicImageView(mCombinationLayout.getContext(), imgUrlList.get(i), true);
            }
            mCombinationLayout.addView(view);
        }
    }

    private void addVideoView(TtAdBean ttAdBean) {
        if(mCombinationLayout == null){
            return;
        }
        View videoView = ttAdBean.getAdView();
        // A View can have only one parent, so a video view already attached elsewhere is left
        // there and the layout is not touched.
        if(videoView == null || videoView.getParent() != null) {
            return;
        }
        mAdView.setVisibility(View.GONE);
        mCombinationLayout.setVisibility(View.VISIBLE);
        mCombinationLayout.removeAllViews();
        mCombinationLayout.addView(videoView);
    }

    @Override
    public void resetData() {
        super.resetData();
        if(mAdView != null) {
            mAdView.setVisibility(View.VISIBLE);
        }
        if(mCombinationLayout != null) {
            mCombinationLayout.removeAllViews();
            mCombinationLayout.setVisibility(View.GONE);
        }
    }

    @Override public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
        if(style != null){
            Drawable rootWithBorderColor = style.getAdBackgroundColor();
            mAdRootLayout.setBackgroundDrawable(rootWithBorderColor);
        }
    }

    /**
     * Returns null when the context is null or the URL is empty. Otherwise, width 0 with weight 1
     * splits the row's width equally among the images. The margins are 20 raw pixels, not dp.
     */
    protected AsyncImageView createGroupPicImageView(Context context, String url, boolean hasMargin) {
        AsyncImageView imageView = null;
        if(context != null && !TextUtils.isEmpty(url)) {
            imageView = new AsyncImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER_VERTICAL;
            if(hasMargin) {
                lp.setMargins(20,0, 20, 0);
            }
            imageView.setLayoutParams(lp);
            imageView.loadImage(url);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        return imageView;
    }

    /**
     * Hooks below are called only from handleTTAD and bindAdData. The base versions do nothing,
     * and the flags default to true.
     */
    protected boolean supportVideo(){
        return true;
    }
    protected void changeAdLayoutHeightToTT(){

    }

    protected void changeAdLayoutHeightToNormal(){

    }

    protected void changeAdLayoutToThirdPic(){

    }
    protected boolean supportGroupPic(){
        return true;
    }
}
