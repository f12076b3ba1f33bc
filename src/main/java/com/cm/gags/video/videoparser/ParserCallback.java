/*
 * A parser implements this contract: start and progress notifications, URL and channel validation,
 * and Boolean checks for readiness, device support and whether parsing is enabled.
 */
package com.cm.gags.video.videoparser;

public interface ParserCallback {

    interface Verifier {
        boolean verify(String url, String channelOption, int encryptVer, String extraData);
    }

    void onStart();

    void onProgress(long current);

    boolean validate(String url, String channelOption);

    /**
     * 解析是否初始化成功
     */
    Boolean isReady();

    /**
     * 是否支持当前机型做解析
     */
    Boolean isSupported();

    /**
     * 是否开启解析
     */
    Boolean isEnabled();

}
