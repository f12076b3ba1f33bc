/*
 * Shows a non-cancellable loading dialog whose image animates while the dialog is attached.
 * initViews inflates the layout from the host context and binds it, which starts any
 * AnimationDrawable on the image. Detaching from the window stops that animation and clears the
 * drawable. The width is capped at 313 dp.
 */
package com.cmcm.stimulate.dialog2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.ad.stimulate.R;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.a.BaseDialog;

public class LoadingDialog extends BaseDialog implements View.OnClickListener {
    private ImageView loadingImage;
    private Context dialogContext;
    public LoadingDialog(Context context, IBinder token) {
        super(context, token);
        this.dialogContext=context;
        setCancelable(false);
    }

    @Override
    protected void initViews() {
        View contentView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_coin_loading, null);
        setContentView(contentView);
        bindViews(contentView);
    }

    @Override
    public int getDialogWidth() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: on a screen 1080 px wide with density 3, 313 dp is about 939 px, so the dialog
        // is 939 px wide; on narrower screens it takes the full screen width.
        final int limitWidth = DisplayUtils.dpToPx(313.0F);
        return Math.min(screenWidth, limitWidth);
    }

    private void bindViews(View contentView) {
        loadingImage = (ImageView) contentView.findViewById(R.id.iv_coin_loading);
        startAnimation();
        setCanceledOnTouchOutside(false);
    }

    private void startAnimation() {
        Drawable d = loadingImage.getDrawable();
        // Only an AnimationDrawable can be started; any other drawable, or none, leaves the image
        // static.
        if (d != null && d instanceof AnimationDrawable) {
            ((AnimationDrawable)d).start();
        }
    }

    private void stopAnimation() {
        Drawable d = loadingImage.getDrawable();
        if (d != null && d instanceof AnimationDrawable) {
            ((AnimationDrawable)d).stop();
        }
    }

    @Override
    public void onClick(View view) {
    dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        // The drawable is cleared after it is stopped, so the image holds no reference to the
        // animation once the dialog leaves the window.
        loadingImage.setImageDrawable(null);
    }
}
