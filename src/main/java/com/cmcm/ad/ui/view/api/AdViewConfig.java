/*
 * Declares a contract with two calls: one to refresh, one to set an integer state.
 */
package com.cmcm.ad.ui.view.api;

public interface AdViewConfig {
    /**
     * 刷新view。
     */
    public void refresh();

    /**
     * 更新view的状态。
     */
    public void setState(int state);
}
