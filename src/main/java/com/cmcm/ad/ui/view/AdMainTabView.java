/*
 * Shows a small square ad icon centered in the tab area, its side chosen from the screen width.
 * initLayout wraps the inflated content in a centered square RelativeLayout. changeAdStyle reads
 * two optional settings from the style through cmdCommon: a flag that decides whether show() runs
 * whenever the window becomes visible, and a GIF loop count passed to the background performer
 * when that is a GifProcessor. Each time the window becomes visible, the GIF restarts. initAdView
 * gives the performer a default icon through onAdError.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.logic.processor.GifProcessor;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.ad.utils.ScreenSizeUtils;
import com.cmcm.ad.widget.ClassLoaderInflater;

/**
 * 首页tab广告View
 */
public class AdMainTabView extends BaseCmAdView {

    /**
     * Keys looked up through AdViewStyle.cmdCommon. A missing value, or a value of the wrong type,
     * leaves the current setting unchanged.
     */
    private final String gifPlayCountKey = "main_tab_ad_gif_playcount";
    private final String oldHostVerKey = "main_tab_ad_old_host_ver";

    // 根据屏幕宽度选用的view尺寸dp
    private final float dpLarge = 46f;
    private final float dpMedium = 44f;
    private final float dpSmall = 32f;

    /**
     * Defaults to true, so show() runs on every visible transition unless a style explicitly sets
     * the flag to false.
     */
    private boolean oldHostVer = true;

    public AdMainTabView(Context context) {
        super(context);
    }

    public AdMainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMainTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_main_tab_view;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);
    }

    @Override
    protected void initLayout(Context context) {
        RelativeLayout specalLayout = new RelativeLayout(context);
        // 为specalLayout设置居中的正方形布局参数
        Resources resources = context.getResources();
        // Converts the chosen dp to pixels with the display density. For example, 46dp at density
        // 3.0 gives 138px, which becomes a 138x138 square.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getViewDP(), resources.getDisplayMetrics());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)px, (int)px);
        specalLayout.setLayoutParams(lp);
        // lp is the same object already set on specalLayout, so adding the centering rule
        // afterwards still takes effect.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        View rootView = null;
        try {
            // The content is inflated with specalLayout as its parent. A failure is retried once;
            // if the retry also fails, the trace is printed and the view stays empty, because
            // initView never runs.
            rootView = ClassLoaderInflater.getInflater(context, getClass().getClassLoader()).inflate(getChildLayout(), specalLayout);
        } catch (Throwable e) {
            try {
                rootView = ClassLoaderInflater.getInflater(context, getClass().getClassLoader()).inflate(getChildLayout(), specalLayout);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (rootView != null) {
            addView(rootView);
            initView(rootView);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Only the transition to VISIBLE triggers work; hiding the window does nothing beyond the
        // superclass behavior.
        if (visibility == View.VISIBLE) {
            if (oldHostVer) {
                show();
            }
            // 重放gif动画
            restartGif();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void restartGif() {
        try {
            // The instanceof test also rejects a null performer, so restartGif is a no-op until a
            // GifProcessor background is in place.
            if (mAdBgPerformer instanceof GifProcessor) {
                ((GifProcessor)mAdBgPerformer).resetGif();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetData() {
        super.resetData();
    }

    @Override
    public void setAdViewListener() {
        if (mAdOperatorListener != null) {
            // The click listener is not attached here. Instead the operator listener is notified
            // with type 0, this view and the current ad.
            mAdOperatorListener.onAdOperator(0, this, mAd);
        }
    }

    @Override
    protected void initAdView() {
        super.initAdView();
        // Sets the tab-specific default icon as the error image, so the icon area is not blank if
        // the ad image fails.
        if (mAdBgPerformer != null) {
            mAdBgPerformer.onAdError(R.drawable.ad_main_tab_default_icon);
        }
    }

    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);

        if (style != null) {
            setHostVer(style);
            setPlayGifCount(style);
        }
    }

    private void setHostVer(AdViewStyle style) {
        Object value = style.cmdCommon(oldHostVerKey);

        if (value != null) {
            if (value instanceof Boolean) {
                oldHostVer = (Boolean) value;
            }
        }
    }

    private void setPlayGifCount(AdViewStyle style) {
        Object value = style.cmdCommon(gifPlayCountKey);

        if (value != null) {
            if (value instanceof Integer) {
                // The loop count only applies when the performer is already a GifProcessor at the
                // time changeAdStyle runs; otherwise the value is dropped and is not stored for
                // later.
                if (mAdBgPerformer instanceof GifProcessor && mAdBgPerformer != null) {
                    ((GifProcessor)mAdBgPerformer).setLoopCount((Integer)value);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private float getViewDP() {
        int width = ScreenSizeUtils.getScreenWidth();
        float dp = 0f;

        // Thresholds are physical pixel widths: 1080 or more gives 46dp, 720 to 1079 gives 44dp,
        // and anything narrower gives 32dp. For example, an 800px-wide screen gets 44dp.
        if (width >= 1080) {
            dp = dpLarge;
        } else if (width >= 720) {
            dp = dpMedium;
        } else {
            dp = dpSmall;
        }

        return dp;
    }
}
