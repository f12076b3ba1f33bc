/*
 * Shows and hides a looping loading view, accepting null views without error.
 */
package com.nornelia.stepformoney.share.invite;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nornelia.stepformoney.R;

public class LoadingAnimUtils {

    public static void showLoading(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // The animation is loaded and started again on each call, so calling it twice restarts
            // the spin.
            Animation animation = AnimationUtils.loadAnimation(view.getContext().getApplicationContext(),
                    R.anim.receiving_red_envelop_loading_animation);
            view.startAnimation(animation);
        }
    }

    public static void hideLoading(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
            // The animation is cleared along with hiding the view, so it does not keep running on
            // a GONE view.
            view.clearAnimation();
        }
    }

}
