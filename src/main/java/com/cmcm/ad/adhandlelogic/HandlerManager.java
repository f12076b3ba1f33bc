/*
 * Lazily creates one process-wide manager that owns a single DownloadActionHandler and hands it
 * out under three callback interfaces, so action handling, progress results and show reports reach
 * the same object and share its interceptor.
 */
package com.cmcm.ad.adhandlelogic;

import com.cmcm.ad.adhandlelogic.callback.ActionHandler;
import com.cmcm.ad.adhandlelogic.callback.ReportListener;
import com.cmcm.ad.adhandlelogic.callback.ResultListener;
import com.cmcm.ad.adhandlelogic.impls.DownloadActionHandler;
import com.cmcm.ad.sdk.config.listener.ConfigLoader;

public class HandlerManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed manager to
     * other threads.
     */
    private static volatile HandlerManager instance = null;

    public static HandlerManager getInstance() {
        if (instance == null) {
            synchronized (HandlerManager.class) {
                if (instance == null) {
                    instance = new HandlerManager();
                }
            }
        }
        return instance;
    }

    private DownloadActionHandler handler = null;

    private HandlerManager() {
        handler = new DownloadActionHandler();
    }

    public ActionHandler getActionHandler() {
        return handler;
    }

    public ReportListener getReportListener() {
        return handler;
    }

    public void setInterceptor(ConfigLoader interceptor) {
        if (handler != null) {
            handler.setInterceptor(interceptor);
        }
    }

    public ResultListener getResultListener() {
        return handler;
    }
}
