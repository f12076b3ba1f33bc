/*
 * Home dialog ad view that sizes its image area from the screen width, fills the button text, and,
 * for CMCMPicksNativeAd instances, shows the last extra picture as the button image. initView must
 * run before bindAdData because bindAdData writes to mBtnText and mBtnImage. Clicks go to the
 * parent first and then to onClickAd.
 */
package com.cmcm.stimulate.widget.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public abstract class AdHomeDialogView extends BaseCmAdView {
    /**
     * Total horizontal inset in pixels, 12.67dp on each side. At density 3 this is 12.67*3 =
     * 38.01, rounded to 38, times 2 = 76.
     */
    private float mMargin = ScreenUtils.dipToPixelRounded(getContext(), 12.67f) * 2;
    /**
     * Width-to-height ratio used to derive the image height.
     */
    private static final float RATIO = 1.33f;
    /**
     * Set in initView and written in bindAdData, so a bind before initView would fail here.
     */
    private TextView mBtnText;
    private ImageView mBtnImage;

    public AdHomeDialogView(Context context) {
        this(context, null);
    }

    public AdHomeDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdHomeDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getChildLayout() {
        return R.layout.ad_home_dialog;
    }

    @Override public void initView(View view) {
        super.initView(view);
        mBtnText = (TextView)findViewById(R.id.app_btn_text);
        mBtnImage = (ImageView)findViewById(R.id.app_btn_bg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        onClickAd();
    }

    @Override protected void initAdView() {
        // 资源类型 3、4 交给父类处理，其余直接加载封面图
        if(mAd != null) {
            int adType = mAd.getAdResouceType();
            if(adType == 4 ||adType == 3) {
                super.initAdView();
            } else {
                ImageLoaderManager.getInstance().displayImage(mImageBg, mAd.getAdCoverImageUrl());
            }
        } else {
            super.initAdView();
        }
    }

    /**
     * Only a non-null ad resizes anything.
     */
    @Override public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);
        if(ad != null) {
            ViewGroup.LayoutParams params = mImageBg.getLayoutParams();
            if(params!=null) {
                // Height is (screen width minus mMargin) divided by RATIO, truncated to an int.
                // For example, (1080 - 76) / 1.33 = 754.9, which becomes 754. The GIF view below
                // gets the same height so both backgrounds line up.
                params.height = (int)((ScreenUtils.getScreenWidth(getContext())-mMargin)/RATIO);
                mImageBg.setLayoutParams(params);
            }
            params = mBgGif.getLayoutParams();
            if(params!=null) {
                params.height = (int)((ScreenUtils.getScreenWidth(getContext())-mMargin)/RATIO);
                mBgGif.setLayoutParams(params);
            }

            String imageUrl = handleExtPics(ad);
            // A null or empty URL leaves the button image as it was.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoaderManager.getInstance().displayImage(mBtnImage, imageUrl);
            }
            mBtnText.setText(ad.getAdButtonText());
        }
    }

    /**
     * 通过反射读取扩展图片列表，返回最后一张，失败时返回 null
     */
    private String handleExtPics(NativeAd ad) {
        // Any other NativeAd type skips this and returns null.
        if(ad instanceof CMCMPicksNativeAd){
            try {
                CMCMPicksNativeAd picksNativeAd = (CMCMPicksNativeAd)ad;
                // getDeclaredField only looks at the runtime class itself, so a field declared on
                // a superclass is not found. That throws, and the method returns null.
                Field mAdField = picksNativeAd.getClass().getDeclaredField("mAd");
                mAdField.setAccessible(true);
                Object mPicksAd = mAdField.get(picksNativeAd);
                Method method = mPicksAd.getClass().getMethod("getExtPics");
                Object extPicsObj = method.invoke(mPicksAd);
                // A result that is not a List is ignored.
                if(extPicsObj!=null && extPicsObj instanceof List) {
                    List imageUrls = (List<String>)extPicsObj;
                    if(imageUrls != null){
                        int imageCount = imageUrls.size();
                        if(imageCount>0) {
                            // Takes the last entry. For three URLs, index 2 is returned.
                            return imageUrls.get(imageCount - 1).toString();
                        }
                    }
                }
            }catch (Exception e){

            }
        }
        return null;
    }

    /**
     * Subclass hook run after the parent has handled each click.
     */
    public abstract void onClickAd();
}
