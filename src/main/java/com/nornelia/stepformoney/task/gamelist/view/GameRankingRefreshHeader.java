/*
 * Refresh header for the SmartRefreshLayout library. It inflates a single text view and changes
 * its text as the pull-to-refresh state moves through pull, release and refreshing. When the
 * refresh ends, it shows a success or failure message.
 */
package com.nornelia.stepformoney.task.gamelist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * 下拉刷新 头部View
 */

public class GameRankingRefreshHeader extends InternalAbstract {

    private TextView titleView;

    /**
     * These texts are static and not final, so changing one affects every header instance.
     */
    public static String PULL_DOWN_TEXT = "下拉刷新";
    public static String LOADING_TEXT = "加载中...";
    public static String RELEASE_TEXT = "松开刷新";
    public static String SUCCESS_TEXT = "刷新成功";
    public static String FAILURE_TEXT = "刷新失败,请重试";

    public GameRankingRefreshHeader(Context context) {
        this(context, null);
    }

    public GameRankingRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameRankingRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_header_game_ranking_refresh, this);
        titleView = (TextView) view.findViewById(R.id.tv_game_ranking_refresh_header);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (success) {
            titleView.setText(SUCCESS_TEXT);
        } else {
            titleView.setText(FAILURE_TEXT);
        }
        super.onFinish(refreshLayout, success);
        // The library uses the returned value as the delay in milliseconds before it closes the
        // header, giving the result message half a second on screen.
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States other than these three leave the current text in place, so a success or failure
        // message stays visible while the header closes.
        switch (newState) {
            case PullDownToRefresh:
                titleView.setText(PULL_DOWN_TEXT);
                break;
            case ReleaseToRefresh:
                titleView.setText(RELEASE_TEXT);
                break;
            case Refreshing:
                titleView.setText(LOADING_TEXT);
                break;
        }
    }


}
