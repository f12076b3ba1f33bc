/*
 * A non-cancelable loading dialog, 150 dp on each side, that spins the image_loading view for as
 * long as it stays attached. onCreate inflates the layout and starts the rotation, and
 * onDetachedFromWindow cancels it, so the animator lives only while the dialog is on screen.
 */
package com.cmcm.stimulate.knifegame;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.cmcm.ad.stimulate.R;
import com.telbenex.keyboard.commonutils.ApiCompatibilityUtils;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.dialog.BaseDialog2;

public class CommonLoadingDialog extends BaseDialog2 {


  ImageView mImageLoading;
  ObjectAnimator mImageRotateAnimator;

  public CommonLoadingDialog(Context context) {
    super(context, null);
    // Back and outside touches cannot dismiss the dialog, so the code that shows it must also
    // close it.
    setCancelable(false);
  }

  @Override
  protected void onCreate() {
    setContentView(R.layout.layout_new_user_loading);
    mImageLoading = (ImageView) findViewById(R.id.image_loading);
    startRotateAnimator();
  }

  @Override
  public int getDesiredWidth() {
    return DisplayUtils.dpToPx(150.0F);
  }

  @Override
  public int getDesiredHeight() {
    return DisplayUtils.dpToPx(150.0F);
  }

  private void startRotateAnimator() {
    // Cancelling any earlier animator first keeps two infinite rotations from driving the same
    // view at once.
    if (mImageRotateAnimator != null) {
      mImageRotateAnimator.cancel();
    }

    PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(
        "rotation", 0F, 360F);
    mImageRotateAnimator = ObjectAnimator.ofPropertyValuesHolder(mImageLoading, rotation);
    // Together with the linear interpolator and infinite repeat, this gives a steady full turn
    // each second, with no easing at the seam.
    mImageRotateAnimator.setDuration(1000);
    mImageRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    mImageRotateAnimator.setInterpolator(new LinearInterpolator());
    mImageRotateAnimator.start();
  }

  private void stopRotateAnimator() {
    if (mImageRotateAnimator != null) {
      mImageRotateAnimator.cancel();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The animator repeats forever, so without this cancel it would keep running and keep a
    // reference to the view after the window is gone.
    stopRotateAnimator();
  }

  public void setBackground(Drawable drawable) {
    View bg = findViewById(R.id.bg_loading);
    ApiCompatibilityUtils.setBackgroundCompat(bg, drawable);
  }


}
