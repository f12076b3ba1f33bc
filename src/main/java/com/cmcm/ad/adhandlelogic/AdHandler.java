/*
 * Process-wide singleton that owns one DownloadAdHandler and hands it out under three listener
 * interfaces. All three getters return that same object, so state set through one is seen through
 * the others.
 */
package com.cmcm.ad.adhandlelogic;

import com.cmcm.ad.adhandlelogic.impls.DownloadAdHandler;
import com.cmcm.ad.adhandlelogic.listener.ActionListener;
import com.cmcm.ad.adhandlelogic.listener.AdShowListener;
import com.cmcm.ad.adhandlelogic.listener.ErrorListener;
import com.cmcm.ad.model.config.AdBinder;

public class AdHandler {

    private static volatile AdHandler instance = null;

    private DownloadAdHandler impl = null;

    private AdHandler(){
        impl = new DownloadAdHandler();
    }

    public static AdHandler getInstance(){
        if (instance == null){
            synchronized (AdHandler.class){
                if (instance == null){
                    instance = new AdHandler();
                }
            }
        }

        return instance;
    }

    public ActionListener getDelegate() {
        return impl;
    }

    public AdShowListener getHandler(){
        return impl;
    }

    /**
     * Passes the binder through as the dialog callback of the shared handler.
     */
    public void handle(AdBinder handler){
        if (impl != null){
            impl.setDialogCallback(handler);
        }
    }

    public ErrorListener getLoader(){
        return impl;
    }
}
