/*
 * Provides a pull-to-refresh header for SmartRefreshLayout that is a single status TextView
 * inflated from a layout. The refresh layout drives it through the RefreshHeader callbacks.
 * onStateChanged swaps the text as the user pulls, passes the release point and starts refreshing.
 * onFinish writes the success or failure text and tells the layout how long to keep it visible.
 * The drag, animation, color and initialization callbacks are empty, so only the text changes.
 */
package com.cmcm.stimulate.widget.pullrefresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class StimulateRefreshHeader extends FrameLayout implements RefreshHeader {

    private TextView mRefreshStatus;

    /**
     * These texts are public, static and not final. One assignment from outside changes the text
     * used by every header the next time it sets the text; text already on screen is not updated.
     */
    public static String REFRESH_HEADER_PULLING = "下拉刷新";
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_RELEASE = "松开刷新";
    public static String REFRESH_HEADER_FINISH = "刷新成功";
    public static String REFRESH_HEADER_FAILED = "刷新失败,请重试";

    public StimulateRefreshHeader(Context context) {
        this(context, null);
    }

    public StimulateRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StimulateRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated layout as a child of the header, and
        // inflate then returns the header itself, so findViewById searches the new children for
        // the status view.
        mRefreshStatus = (TextView) LayoutInflater.from(context).inflate(R.layout.stimulate_refresh_header, this)
                .findViewById(R.id.refresh_status);
    }

    @Override
    public View getView() {
        // The header is its own view, so the refresh layout adds this FrameLayout directly.
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content while it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int extendHeight, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int extendHeight, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int extendHeight, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int extendHeight, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (success) {
            mRefreshStatus.setText(REFRESH_HEADER_FINISH);
        } else {
            mRefreshStatus.setText(REFRESH_HEADER_FAILED);
        }
        // The returned 500 is the number of milliseconds the refresh layout waits, with the result
        // text showing, before it closes the header.
        return 500;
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
        // Only the three listed states change the text. None and every other state leave the
        // current text in place, so the success or failure text from onFinish stays until the next
        // pull.
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                mRefreshStatus.setText(REFRESH_HEADER_PULLING);
                break;
            case Refreshing:
                mRefreshStatus.setText(REFRESH_HEADER_LOADING);
                break;
            case ReleaseToRefresh:
                mRefreshStatus.setText(REFRESH_HEADER_RELEASE);
                break;
        }
    }
}
