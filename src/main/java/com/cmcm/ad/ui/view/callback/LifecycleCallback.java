package com.cmcm.ad.ui.view.callback;

/**
 * <pre>
 *     desc   : view的回调打包接口
 * </pre>
 */

public interface LifecycleCallback {

    /**
     * Only resume and destroy are delivered; there are no pause or stop hooks.
     */
    void onResume();

    void onDestroy();
}
