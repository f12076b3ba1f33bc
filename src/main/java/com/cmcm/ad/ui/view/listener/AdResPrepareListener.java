/*
 * Callback that reports ad resource preparation progress and completion, with integer codes for
 * video, image, webview, gif and extra.
 */
package com.cmcm.ad.ui.view.listener;

/**
 * @Description:ad资源准备监听
 */
public interface AdResPrepareListener {

    int CODE_VIDEO = 10001;
    int CODE_IMAGE = 10000;
    int CODE_WEBVIEW = 10002;
    int CODE_GIF = 10003;
    int CODE_EXTRA = 10004;

    void onResPrepared();

    void onResPrepareProgress(int progress);

}
