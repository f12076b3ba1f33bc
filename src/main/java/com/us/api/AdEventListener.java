/*
 * Receives events from an ad view: ready, failed with an error message, clicked, and closed.
 */
package com.us.api;

public abstract interface AdEventListener
{

    /**
     * 广告准备
     */
    public abstract void onAdReady();

    /**
     * 广告异常
     */
    public abstract void onAdFailed(String error);

    /**
     * 点击广告的回调通知
     */
    public abstract void onAdClick();

    /**
     * 点击关闭广告的回调通知
     */
    public abstract void onAdClose();

}
