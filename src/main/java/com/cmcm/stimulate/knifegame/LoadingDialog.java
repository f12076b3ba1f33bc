/*
 * A fixed-size loading dialog that the user cannot dismiss, showing an image that spins without
 * end. The spin starts once the views are built and is cancelled when the dialog leaves the
 * window.
 */
package com.cmcm.stimulate.knifegame;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.cmcm.ad.stimulate.R;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.a.BaseDialog;

/**
 * 请稍后
 */
public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Context context) {
        super(context, null);
        // Back presses cannot close the dialog, so the caller must dismiss it.
        setCancelable(false);
    }

    ImageView loadingImage;

    @Override
    protected void initViews() {
        // The image must be looked up before startRotation, because the animator targets it.
        setContentView(R.layout.layout_new_user_loading);
        loadingImage = (ImageView) findViewById(R.id.image_loading);
        startRotation();
    }

    @Override
    public int getDialogWidth() {
        // Width and height are both 150 dp, which gives a square dialog.
        return DisplayUtils.dpToPx(150);
    }

    @Override
    public int getDialogHeight() {
        return DisplayUtils.dpToPx(150);
    }

    ObjectAnimator rotateAnimator;

    private void startRotation() {
        // Cancelling any earlier animator stops two endless animations from driving the same view.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingImage, rotationHolder);
        // One full turn takes 1000 ms at a linear rate, so the image spins at a steady 360 degrees
        // per second. Each repeat restarts seamlessly because 360 and 0 degrees look the same.
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this cancel, the infinite animator would keep running after the dialog closes.
        stopRotation();
    }
}
