/*
 * Callbacks that BoxEarnCoinDialog invokes on close, more-task and ad clicks.
 */
package com.cmcm.stimulate.box;

public interface BoxResultListener {
    /**
     * 点击关闭按钮
     */
    void onClose();

    /**
     * 点击更多任务
     */
    void onMoreTask();

    /**
     * 点击广告
     */
    void onAdClick();
}
