/*
 * Preload result callback; subclasses must handle success and failure, while
 * onAdDataPreLoadSuccess does nothing unless overridden.
 */
package com.cmcm.ad.fetch.callback;

/**
 * 广告预加载结果监听回调。
 *
 */
public abstract class AdPreloadListener {
    /**
     * 广告数据预加载成功的时候回调 可以不重写此方法，
     *
     */
    public void onAdDataPreLoadSuccess() {
    }

    public abstract void onAdPreloadSuccess();

    public abstract void onAdPreloadFail(ErrorCode ec);

}
