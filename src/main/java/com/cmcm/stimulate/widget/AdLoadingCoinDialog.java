/*
 * Shows a coin frame animation in a dialog while an ad loads. onCreate inflates the layout, starts
 * the icon's AnimationDrawable and disables closing on outside touch. onDetachedFromWindow stops
 * the animation and detaches the drawable from the view. The width is the screen width, capped at
 * 313dp.
 */
package com.cmcm.stimulate.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.ad.stimulate.R;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.dialog.BaseDialog2;

/**
 * 广告加载时的金币动画弹窗
 */
public class AdLoadingCoinDialog extends BaseDialog2 implements View.OnClickListener {

    private ImageView mIconComingView;
    private Context mContext;

    public AdLoadingCoinDialog(Context context, IBinder token) {
        super(context, token);
        mContext = context;
    }

    @Override
    protected void onCreate() {
        View view = LayoutInflater.from(getNewContext()).inflate(R.layout.dialog_coin_loading, null);
        setContentView(view);
        setupView(view);
    }

    @Override
    public int getDesiredWidth() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // For example, on a 1080px-wide screen where 313dp converts to 939px, the dialog is 939px
        // wide; on a narrower screen it takes the full width.
        int maxWidth = DisplayUtils.dpToPx(313.0F);
        return Math.min(screenWidth, maxWidth);
    }

    private void setupView(View view) {
        mIconComingView = (ImageView) view.findViewById(R.id.iv_coin_loading);
        startRotateAnimator();
        setCanceledOnTouchOutside(false);
    }

    private void startRotateAnimator() {
        Drawable drawable = mIconComingView.getDrawable();
        // The animation starts only when the layout gives the icon an AnimationDrawable; any other
        // drawable is shown as a still image.
        if(drawable != null && drawable instanceof AnimationDrawable){
            ((AnimationDrawable) drawable).start();
        }
    }

    private void stopRotateAnimator() {
        Drawable drawable = mIconComingView.getDrawable();
        if(drawable != null && drawable instanceof AnimationDrawable){
            ((AnimationDrawable) drawable).stop();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // The animation is stopped before the drawable is cleared, and clearing the drawable drops
        // the view's reference to the animation frames once the dialog leaves the window.
        super.onDetachedFromWindow();
        stopRotateAnimator();
        mIconComingView.setImageDrawable(null);
    }

}
