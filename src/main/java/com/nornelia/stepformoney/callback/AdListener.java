/*
 * Base callback that splash sources use to report each stage of one ad under a short source tag;
 * every method is an empty default, so a subclass overrides only the stages it uses.
 */
package com.nornelia.stepformoney.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AdListener {

    @Retention(RetentionPolicy.CLASS)
    public @interface ListenerFlags {
        /**
         * Sent when a tap ends the ad before the countdown does; FLAG_SECONDARY marks the
         * countdown finishing, or a "gdt" dismissal in its last second.
         */
        int FLAG_PRIMARY = 0;
        int FLAG_SECONDARY = 1;
    }

    /** 请求广告的回调 */
    public void onRequest(String tag) {
    }

    /** 广告加载完成的回调 */
    public void onLoaded(String tag) {
    }

    /** 广告请求失败的回调 */
    public void onFailed(String tag, int status, String desc) {
    }

    /** 广告展示成功 */
    public void onShown(String tag) {
    }

    /** 广告曝光成功 */
    public void onExposed(String tag) {
    }


    /** 广告关闭的回调 */
    public void onDismissed(String tag, int flag) {
    }

    /** 广告剩余时间回调 */
    public void onCountdown(String tag, long millis) {
    }

    /** 广告点击的回调 */
    public void onClicked(String tag) {
    }
}
