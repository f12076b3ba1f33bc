/*
 * Shows a list-item ad with up to three pictures side by side. initView looks up the three image
 * slots; if it has not run, the slot fields stay null and each null-checked step skips that slot.
 * bindAdData first puts the default banner in every slot, then loads the ad's extra picture URLs
 * in order. It then gives every slot the same size, derived from the screen width, and hides the
 * slots beyond the picture count. resetData only puts the placeholders back, so a recycled item
 * shows no stale picture before new data arrives.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.cmcm.ad.ui.util.ScreenUtils2;

import java.util.List;

/**
 * 加载三图的广告View
 */
public class AdListItemThreeImgView extends AdBaseListItemView {

    /**
     * ratioNumerator/ratioDivisor is the height-to-width ratio of each picture (73:105), so
     * pictures come out a bit wider than tall; sideMargin is the horizontal space taken from the
     * screen width before it is split into thirds.
     */
    protected static final int ratioDivisor = ScreenUtils2.dpToPx(105);
    protected static final int ratioNumerator = ScreenUtils2.dpToPx(73);
    protected static final int sideMargin = ScreenUtils2.dpToPx(21);

    // 图片控件
    private AsyncImageView leftImageView;
    private AsyncImageView centerImageView;
    private AsyncImageView rightImageView;


    public AdListItemThreeImgView(Context context) {
        super(context);
    }

    public AdListItemThreeImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdListItemThreeImgView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_listitem_three_img_ad;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        leftImageView = (AsyncImageView) findViewById(R.id.iv_three_ad_left);
        centerImageView = (AsyncImageView) findViewById(R.id.iv_three_ad_center);
        rightImageView = (AsyncImageView) findViewById(R.id.iv_three_ad_right);
    }

    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);

        // The base class receives the null ad before this check, so a null ad leaves the slots
        // exactly as they were.
        if (ad == null) {
            return;
        }

        // 设置默认图片
        if (leftImageView != null) {
            leftImageView.setImageResource(R.drawable.default_banner);
        }
        if (centerImageView != null) {
            centerImageView.setImageResource(R.drawable.default_banner);
        }
        if (rightImageView != null) {
            rightImageView.setImageResource(R.drawable.default_banner);
        }

        // 获取图片列表
        List<String> picList = ad.getAdExtPics();
        // With no pictures, the method returns after showing the placeholders and never reaches
        // layoutImages, so slot sizes and visibility stay as the previous binding left them.
        if (picList == null || picList.size() == 0) {
            return;
        }

        int picSize = picList.size();
        // Only indexes 0 to 2 map to a slot; any fourth or later URL is ignored, although picSize
        // still counts it.
        for (int i = 0; i < picSize; i++) {
            if (i == 0 && leftImageView != null) {
                leftImageView.loadImage(picList.get(0));
            } else if (i == 1 && centerImageView != null) {
                centerImageView.loadImage(picList.get(1));
            } else if (i == 2 && rightImageView != null) {
                rightImageView.loadImage(picList.get(2));
            }
        }

        // picSize is passed as the image count, so with two URLs the right slot is set to GONE and
        // the other two stay VISIBLE.
        layoutImages(leftImageView, centerImageView, rightImageView, picSize, true);
    }

    @Override
    public void resetData() {
        super.resetData();

        if (leftImageView != null) {
            leftImageView.setImageResource(R.drawable.default_banner);
        }
        if (centerImageView != null) {
            centerImageView.setImageResource(R.drawable.default_banner);
        }
        if (rightImageView != null) {
            rightImageView.setImageResource(R.drawable.default_banner);
        }
    }

    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
    }

    /**
     * 设置图片大小并显示
     * @param leftView       左边图片
     * @param centerView     中间图片
     * @param rightView      右边图片
     * @param imagesNumber   显示图片个数
     * @param resize         是否要按照一定比例重新定义图片大小
     */
    protected void layoutImages(AsyncImageView leftView, AsyncImageView centerView, AsyncImageView rightView, int imagesNumber, boolean resize) {
        // All three slots share one width. For example, on a 1080px screen at density 3,
        // sideMargin is 63px, so width = (1080 - 63) / 3 = 339.
        int width = (ScreenUtils2.getScreenWidth() - sideMargin)/3;
        int height = 0;

        // 按照图片要求的宽高比设置大小
        if (resize) {
            // Continuing the example, height = 339 * 219 / 315 = 235.68, truncated to 235. When
            // resize is false, height stays 0 and is passed to setViewSize as 0.
            height = (int)(width * ratioNumerator * 1.0f/ratioDivisor);
        }

        if (leftView != null) {
            ScreenUtils2.setViewSize(leftView, width, height);
            if (imagesNumber > 0) {
                leftView.setVisibility(View.VISIBLE);
            } else {
                leftView.setVisibility(View.GONE);
            }
        }
        if (centerView != null) {
            ScreenUtils2.setViewSize(centerView, width, height);
            if (imagesNumber > 1) {
                centerView.setVisibility(View.VISIBLE);
            } else {
                centerView.setVisibility(View.GONE);
            }
        }
        if (rightView != null) {
            ScreenUtils2.setViewSize(rightView, width, height);
            if (imagesNumber > 2) {
                rightView.setVisibility(View.VISIBLE);
            } else {
                rightView.setVisibility(View.GONE);
            }
        }
    }
}
