/*
 * Runnable that installs the manager's notifyListener as AppContext's download listener, queued
 * during setup.
 */
package com.us.imp.down.manager;

import com.us.imp.down.app.AppContext;

final class NotifyListenerRegistrar implements Runnable {
    final DownloadManager2 manager;

    NotifyListenerRegistrar(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AppContext.getInstance().setDownloadListener(manager.notifyListener);
    }
}
