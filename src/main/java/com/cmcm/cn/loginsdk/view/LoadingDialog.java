/*
 * Progress dialog that replaces the default content with a custom layout: a continuously rotating
 * image plus an optional line of text, sized to 122 by 92 dp. The text comes from
 * setLoadingMessage or setTitle(int) and is read only in onCreate, so it must be set before the
 * dialog is first shown.
 */
package com.cmcm.cn.loginsdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cn.loginsdk.R;
import com.cmcm.cn.loginsdk.login2.DimenUtils;

public class LoadingDialog extends ProgressDialog {

    protected TextView messageView;
    private String message;

    public LoadingDialog(Context context) {
        super(context, 0);
    }

    public LoadingDialog(Context context, int theme) {
        // Always applies R.style.common_dialog_style as the theme.
        super(context, R.style.common_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_loading, null);
        messageView = (TextView) layout.findViewById(R.id.loading_helper_content);

        if (TextUtils.isEmpty(message)) {
            //如果内容为空 则请求隐藏 不占位置
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        ImageView loadingImage = (ImageView)layout.findViewById(R.id.img_loading);

        // Turns from 0 to 359 degrees rather than 360, so the last and first frames of each loop
        // are not the same angle; each turn takes 1500 ms at constant speed and repeats without
        // end.
        RotateAnimation animation =new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        loadingImage.setDrawingCacheEnabled(true);
        loadingImage.startAnimation(animation);

        setContentView(layout, new LinearLayout.LayoutParams(DimenUtils.dpToPx(122.0F),
                DimenUtils.dpToPx(92.0F)));
    }

    public void setLoadingMessage(String message) {
        this.message = message;
    }

    @Override
    public void setTitle(int resId) {
        // Stores the string as the dialog's message text instead of setting a window title, and
        // takes effect only if called before onCreate.
        this.message = getContext().getResources().getString(resId);
    }

}
