package com.cmcm.ad.ui.view.callback;

/**
 * <pre>
 *     desc   : 素材缓存准备结果的监听
 * </pre>
 */

public interface AdResPrepareListener {

    // ui 层构造的显示状态事件码
    int CODE_PREPARE_START = 10000; // 准备开始的起始状态码
    /**
     * The status codes are consecutive from 10000, with CODE_PREPARE_START the lowest.
     */
    int CODE_PREPARE_END = 10001; // 缓存准备完成
    int CODE_SHOW = 10002; // 广告开始显示
    int CODE_CLICK = 10003; // 广告点击状态
    int CODE_CLOSE = 10004; // 广告关闭状态

    /**
     * 缓存资源加载完成
     */
    void onPrepared();

    /**
     * 缓存资源加载失败
     */
    void onPrepareFailed(int errorCode);
}
