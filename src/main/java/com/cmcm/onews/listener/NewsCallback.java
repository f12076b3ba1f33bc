package com.cmcm.onews.listener;

/**
 * 回调接口
 */
public interface NewsCallback {
    /**
     * 重置
     */
    public void onReset();

    /**
     * 进度
     *
     * @param progress
     */
    public void onProgress(int progress);

    /**
     * 条目变化
     *
     * @param items
     */
    public void onItemsChanged(CallbackItem... items);

    /**
     * 开始
     */
    public void onStart();

    /**
     * 完成
     */
    public void onFinish();
}
