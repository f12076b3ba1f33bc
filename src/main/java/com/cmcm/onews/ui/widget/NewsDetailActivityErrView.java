/*
 * A composite view that inflates the detail-page error layout into itself and switches it between
 * loading, no-network and bad-content-id states. The page passes click listeners for the refresh
 * and back buttons and toggles each state's visibility; the loading and no-network states share
 * the noNetRoot container.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.wave.RectClickRelativeLayout;

public class NewsDetailActivityErrView extends RelativeLayout {

    private RelativeLayout noNetRoot;
    private LinearLayout loadingLayout;
    private LinearLayout noNetLayout;
    private ImageView noNetImage;
    private RelativeLayout contentIdErrLayout;
    private RectClickRelativeLayout refreshButton;
    private RectClickRelativeLayout backButton;

    public NewsDetailActivityErrView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.onews__detail_page_err_layout, this, true);

        noNetRoot = (RelativeLayout) findViewById(R.id.rl_no_net_root);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        noNetLayout = (LinearLayout) findViewById(R.id.ll_no_net);
        noNetImage = (ImageView) findViewById(R.id.iv_no_net);

        contentIdErrLayout = (RelativeLayout) findViewById(R.id.rl_contentid_error);
        refreshButton = (RectClickRelativeLayout) findViewById(R.id.news_button_refresh);//刷新
        backButton = (RectClickRelativeLayout) findViewById(R.id.news_button_back);//返回
    }

    /**
     * 设置无网的刷新按钮事件监听器
     */
    public void setNewsRefreshBtnListener(View.OnClickListener l) {
        // A null listener is ignored, so any listener set earlier stays attached.
        if (l != null) {
            refreshButton.setOnClickListener(l);
        }
    }

    /**
     * 设置错误id显示的后退按钮事件监听器
     */
    public void setContentIdErrBackBtnListener(View.OnClickListener l) {
        // Same null rule as the refresh button: null keeps the earlier back listener.
        if (l != null) {
            backButton.setOnClickListener(l);
        }
    }

    /**
     * 设置无网的layout显示状态
     * 
     * @param isShow
     *            false不显示，true显示
     */
    public void setNoNetLayoutDisplay(boolean isShow) {
        noNetRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置contenid出错的layout显示状态
     * 
     * @param isShow
     *            false不显示，true显示
     */
    public void setContentIdErrLayoutDisplay(boolean isShow) {
        contentIdErrLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示加载时的layout
     */
    public void showLoadingState() {
        // noNetLayout becomes INVISIBLE rather than GONE so it keeps its space while the loading
        // layout shows, and the no-network image is removed from layout entirely.
        noNetRoot.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.INVISIBLE);
        noNetImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示无网layout
     */
    public void showNoNetState() {

        // noNetRoot is not touched here, so it must already be visible, for example from
        // showLoadingState or setNoNetLayoutDisplay(true), for this state to appear.
        noNetLayout.setVisibility(View.VISIBLE);
        noNetImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }
}
