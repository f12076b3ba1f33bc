package com.cmcm.ad.fetch.callback;

import android.view.View;

/**
 *
 * view渲染结果的回调
 *
 */
public interface ViewCallback {

    /**
     * view渲染完成
     *
     * @param view
     *            广告view
     */
    public void onViewReady(View view);
}
