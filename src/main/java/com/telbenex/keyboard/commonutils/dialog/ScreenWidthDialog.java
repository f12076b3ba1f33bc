/*
 * Dialog that dims the screen behind it and puts its content inside a full-size FrameLayout, with
 * the content 90 percent of the screen wide. setContentView wraps the view, measures its natural
 * size for getContentWidth and getContentHeight, then installs the wrapper. Subclasses can
 * override adjustWindowParams, createLayoutParams and onClick. They can also read the
 * ButtonListener stored by setListener, since onClick here does nothing.
 */
package com.telbenex.keyboard.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ScreenWidthDialog extends Dialog implements View.OnClickListener {
    protected ButtonListener listener;
    protected View contentView;
    protected int contentWidth;
    protected int contentHeight;
    /**
     * Static and shared by all instances and subclasses, read each time createLayoutParams builds
     * the child's params.
     */
    protected static float widthRatio = 0.9f;
    public ScreenWidthDialog(Context context, int theme) {
        super(context, theme);
        //此处放在addFlags前面
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Called from the constructor, so an override runs before any subclass field has been
        // initialized.
        adjustWindowParams(params);
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void adjustWindowParams(WindowManager.LayoutParams params) {
        params.dimAmount = 0.6f;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setContentView(View view) {
        this.contentView = view;
        FrameLayout layout = wrapContent(view);
        // Measured with no limit on either axis, so the recorded width and height are the
        // content's natural size, not the 90 percent width set by the wrapper.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentWidth = view.getMeasuredWidth();
        contentHeight = view.getMeasuredHeight();
        super.setContentView(layout);
    }

    /**
     * 将用户提供的layout包裹在根布局内，重新设置宽高
     */
    public FrameLayout wrapContent(View view) {
        FrameLayout layout = new FrameLayout(getContext());
        FrameLayout.LayoutParams rootParam =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(rootParam);
        FrameLayout.LayoutParams params = createLayoutParams();
        layout.addView(view, params);
        return layout;
    }

    /**
     * 根据屏幕宽度创建子View的LayoutParams
     */
    public FrameLayout.LayoutParams createLayoutParams() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: 1080 pixels times 0.9 gives a child 972 pixels wide, with height matching the
        // parent.
        int childWidth = (int) (screenWidth * widthRatio);
        FrameLayout.LayoutParams resultParams =
                new FrameLayout.LayoutParams(childWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        return resultParams;
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public View getContentView() {
        return contentView;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void show() {
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface ButtonListener {
        void onConfirm();

        void onCancel();

    }

}
