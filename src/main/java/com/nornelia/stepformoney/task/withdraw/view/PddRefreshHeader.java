/*
 * Acts as a refresh header for the SmartRefresh layout, showing one status text that follows the
 * pull-to-refresh cycle. onStateChanged sets the pull, release and loading messages, and onFinish
 * sets the success or failure message and the spring-back delay. The header inflates the
 * pdd_refresh_header layout into itself and returns itself as its view. It moves with the content
 * and leaves the drag, color and animation callbacks empty. The messages are public static fields,
 * so reassigning one changes the text for every instance that reaches that state afterwards.
 */
package com.nornelia.stepformoney.task.withdraw.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class PddRefreshHeader extends FrameLayout implements RefreshHeader {
    /**
     * Static and non-final, so these texts are shared by every instance of this header and can be
     * replaced at runtime.
     */
    public static String pullDownText = "下拉刷新";
    public static String loadingText = "加载中...";
    public static String releaseText = "松开刷新";
    public static String successText = "刷新成功";
    public static String failureText = "刷新失败,请重试";

    private TextView statusView;

    public PddRefreshHeader(Context context) {
        this(context, null);
    }

    public PddRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PddRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this as the root, so the layout's children are attached directly to this
        // FrameLayout; the status TextView must be present in it or statusView stays null.
        LayoutInflater.from(context).inflate(R.layout.pdd_refresh_header, this);
        statusView = findViewById(R.id.tv_task_refresh_header);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide along with the content as it is pulled, instead of
        // sitting fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    /**
     * Shows the outcome message, then returns 500 so the layout waits 500 ms before pulling the
     * header back, keeping the message visible that long.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (success) {
            statusView.setText(successText);
        } else {
            statusView.setText(failureText);
        }
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // None and any state not listed leave the text as it is, so the success or failure message
        // from onFinish stays until the next pull begins.
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                statusView.setText(pullDownText);
                break;
            case Refreshing:
                statusView.setText(loadingText);
                break;
            case ReleaseToRefresh:
                statusView.setText(releaseText);
                break;
        }
    }
}
