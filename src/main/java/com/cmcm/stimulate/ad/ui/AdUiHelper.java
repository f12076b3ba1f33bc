/*
 * Sizes native ad views and fills them with images. getAdHeight turns a width into a height using
 * an aspect ratio chosen by the ad's class and display type. addGroupPic replaces a parent's
 * children with one equal-width image per URL.
 */
package com.cmcm.stimulate.ad.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.ad.data.dataProvider.adlogic.adBean.GdtAdBean;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.TtAdBean;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.bitmapcache.RoundAsyncImageView;

import java.util.List;

public class AdUiHelper {
    private static final double RATIO_TT_NORMAL = 1.78;
    private static final double RATIO_TT_GROUP_PIC = 1.52;
    private static final double RATIO_GDT_VIDEO_W = 16;
    private static final double RATIO_GDT_VIDEO_H = 9;
    private static final double RATIO_NORMAL = 1.9;

    /**
     * The int casts truncate, so with a width of 1080 a TT ad gives 1080/1.78 = 606.7 → 606, and
     * any other ad gives 1080/1.9 = 568.4 → 568.
     */
    public static int getAdHeight(NativeAd ad, int adWidth, boolean isGroup) {
        int adH;
        if (ad instanceof TtAdBean) {
            TtAdBean ttAdBean = (TtAdBean) ad;
            switch (ttAdBean.getDefaultAdShowType()) {
                // group picture type
                case 27:
                    if (isGroup) {
                        // adWidth / 3 is integer division done before the double divide: 1000 →
                        // 333, then 333/1.52 = 219.08 → 219, the height of one image a third of
                        // the row wide.
                        adH = (int) ((adWidth / 3) / RATIO_TT_GROUP_PIC);
                    } else {
                        adH = (int) (adWidth / RATIO_TT_NORMAL);
                    }
                    break;
                default:
                    adH = (int) (adWidth / RATIO_TT_NORMAL);
                    break;
            }
        } else if (ad instanceof GdtAdBean) {
            GdtAdBean gdtAdBean = (GdtAdBean) ad;
            // video resource type
            if (gdtAdBean.getAdResouceType() == 4) {
                // The division runs in double because the constants are double: 1080/16 = 67.5,
                // times 9 is 607.5 → 607.
                adH = (int) (adWidth / RATIO_GDT_VIDEO_W * RATIO_GDT_VIDEO_H);
            } else {
                adH = (int) (adWidth / RATIO_NORMAL);
            }
        } else {
            adH = (int) (adWidth / RATIO_NORMAL);
        }
        return adH;
    }

    public static void addGroupPic(Context context, ViewGroup parent, List<String> urlList, int adMargin) {
        // On null or empty input the parent keeps whatever children it already had.
        if (parent == null || urlList == null || urlList.isEmpty()) {
            return;
        }
        // Clearing first lets the same parent be refilled without stacking old images.
        parent.removeAllViews();
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            RoundAsyncImageView roundAsyncImageView = new RoundAsyncImageView(context);
            // Zero width with weight 1 gives each image an equal share of a horizontal
            // LinearLayout parent.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER_VERTICAL;
            roundAsyncImageView.setLayoutParams(params);
            roundAsyncImageView.loadImage(url);
            roundAsyncImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only middle images get side margins: three URLs put margins on index 1 alone, and
            // one or two URLs add no margins at all.
            if (!(i == 0) && !(i == urlList.size() - 1)) {
                params.setMargins(adMargin, 0, adMargin, 0);
            }
            roundAsyncImageView.setLayoutParams(params);
            parent.addView(roundAsyncImageView);
        }
    }

}
