/*
 * Shows a large app ad card whose content area can take its background from the style.
 * changeAdStyle applies the style's background drawable to the content layout. It then checks a
 * result-page-loop flag and, when the flag is set, limits the description to one line ending in an
 * ellipsis. initView has to run first, because both steps need the content layout.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

/**
 * 加载APP信息大广告的卡片形式的View
 */
public class BigCardAdView extends BaseCmAdView {

    /**
     * Key read through AdViewStyle.cmdCommon. Only a Boolean true value changes the description
     * layout.
     */
    public static final String resultLoopsKey = "is_result_loops_ad_view";

    private RelativeLayout contentLayout;
    private AdEntity adEntity;

    public BigCardAdView(Context context) {
        super(context);
    }

    public BigCardAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigCardAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_item_big;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
    }
    
    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);

        if (style != null) {
            // With no background in the style, the layout keeps whatever background it already
            // had.
            if (style.getAdBackgroundColor() != null) {
                if (contentLayout != null) {
                    contentLayout.setBackgroundDrawable(style.getAdBackgroundColor());
                }
            }
            setAppDescTvSingle(style);
        }
    }

    /**
     * 如果传过来的style对象标明广告view是结果页循环广告view，那么对应广告的描述TextView将变成单行显示
     * 
     * @param style 决定广告view的样式
     */
    private void setAppDescTvSingle(AdViewStyle style) {
        if ((contentLayout != null) && (style != null)) {
            try {
                Object obResultLoops = style.cmdCommon(resultLoopsKey);

                // The instanceof test already excludes null, and a false flag leaves the
                // description's line settings untouched, so a single-line setting from an earlier
                // style is not undone.
                if (obResultLoops != null && obResultLoops instanceof Boolean) {
                    Boolean isResultLoopsAdView = (Boolean) obResultLoops;
                    if (isResultLoopsAdView) {
                        TextView tvAppDesc = (TextView) contentLayout.findViewById(R.id.app_desc);
                        tvAppDesc.setSingleLine();
                        // valueOf("END") resolves to TruncateAt.END, which cuts text at the end
                        // with an ellipsis. Any exception in this block, including a missing
                        // app_desc view, is printed and swallowed.
                        tvAppDesc.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
