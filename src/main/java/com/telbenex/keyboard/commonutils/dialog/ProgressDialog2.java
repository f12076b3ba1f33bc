/*
 * Shows a dimmed dialog with a transparent background, built from progress_dialog_layout with a
 * tip text and a spinning image, one quarter of the screen wide. The constructor applies the dim
 * amount and optionally attaches the dialog to the window of a given token. It then binds the
 * views in initViews and sets the window size. As a result, setTips, startSpinner and stopSpinner
 * work as soon as the object exists.
 */
package com.telbenex.keyboard.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.keyboard.commonutils.R;

public class ProgressDialog2 extends Dialog {

    protected View contentView;
    protected int contentWidth;
    protected int contentHeight;
    /**
     * Static, so all instances and subclasses share it, and a change affects every dialog sized
     * afterwards; for example, 0.25 on a 1080-pixel screen gives 270.
     */
    protected static float widthRatio = 0.25f;
    private ImageView spinnerView;
    private TextView tipsView;

    public ProgressDialog2(Context context, IBinder windowToken) {
        super(context, R.style.pure_dialog_style);
        //此处放在addFlags前面
        WindowManager.LayoutParams params = getWindow().getAttributes();
        adjustWindowParams(params);
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (windowToken != null) {
            // The params were applied above, so they are applied again after the token is set. The
            // attached-dialog type ties this window to the one owning the token.
            // FLAG_ALT_FOCUSABLE_IM changes how the window interacts with the input method.
            params.token = windowToken;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        params.y = -context.getResources()
                .getDimensionPixelSize(R.dimen.theme_rating_offset_y);
        initViews();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(getDialogWidth(), getDialogHeight());
    }

    public int getDialogWidth() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int dialogWidth = (int) (screenWidth * widthRatio);

        return dialogWidth;
    }

    /**
     * Overridable hook called from the constructor before the attributes are first applied; the
     * default only sets the dim level.
     */
    protected void adjustWindowParams(WindowManager.LayoutParams params) {
        params.dimAmount = 0.8f;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void initViews() {
        setContentView(R.layout.progress_dialog_layout);
        tipsView = (TextView) findViewById(R.id.tips_name);
        spinnerView = (ImageView) findViewById(R.id.saving_image);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void startSpinner() {
        // A fresh animation is loaded from progress_rotate on every call; stopSpinner clears
        // whatever animation is running on the image.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_rotate);
        animation.setRepeatMode(Animation.RESTART);
        spinnerView.startAnimation(animation);
    }

    private RotateAnimation createRotateAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1500);

        return rotateAnimation;
    }

    public void stopSpinner() {
        AnimationUtils.loadAnimation(getContext(), R.anim.progress_rotate);
        spinnerView.clearAnimation();
    }

    @Override
    public void show() {
        // Any exception thrown while showing is printed and swallowed, so callers receive no
        // error.
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
