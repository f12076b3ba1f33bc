/*
 * Keeps one lazily created shared holder, made under a class lock on the first getInstance call,
 * whose getManager returns its DownloadStarter field as stored.
 */
package com.us.imp.init;

import com.us.imp.down.DownloadStarter;

public class ServiceHolder {
    private static ServiceHolder instance;

    private DownloadStarter manager;

    public final DownloadStarter getManager() {
        return this.manager;
    }

    public static ServiceHolder getInstance() {
        if (instance == null) {
            synchronized (ServiceHolder.class) {
                if (instance == null) {
                    instance = new ServiceHolder();
                }
            }
        }
        return instance;
    }



}
