/*
 * Converts density-independent pixels to pixels, rounding to nearest and returning 0 without a
 * context; for example, 10dp at density 1.5 gives (int)(15 + 0.5) = 15.
 */
package com.cmcm.cn.loginsdk.login2;

import android.content.Context;

public class DensityUtils {
    /**
     * 根据手机分辨率从dp单位成px(像素)
     */
    public static int dpToPx(Context context, float dp) {
        int px = 0;
        if(context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // + 0.5F 四舍五入
            px = (int) (dp * scale + 0.5F);
        }
        return px;
    }

}
