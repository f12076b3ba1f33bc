/*
 * Fans each download state change out to a list of task handlers, calling handle only on the
 * handlers whose accepts returns true. The list starts with three handlers in a fixed order and
 * can grow or shrink at runtime. Every read and write of the list happens under one private lock,
 * so dispatch and edits never interleave.
 */
package com.cmcm.download.framework;

import com.cmcm.download.handler.ApkHandler;
import com.cmcm.download.handler.CacheHandler;
import com.cmcm.download.handler.DownloadHandler;
import com.cmcm.download.task.DownloadState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeDownloadListener implements DownloadChangeListener {
    private List<DownloadTaskHandler> listeners;
    private Object lock = new Object();

    public CompositeDownloadListener() {
        listeners = new ArrayList<DownloadTaskHandler>();
        synchronized (lock) {
            listeners.add(new DownloadHandler());
            listeners.add(new ApkHandler());
            listeners.add(new CacheHandler());
        }
    }

    @Override
    public void onDownloadChanged(DownloadState state) {
        if (listeners == null || state == null)
            return;
        synchronized (lock) {
            for (DownloadTaskHandler listener : listeners) {
                if (listener != null && listener.accepts(state)) {
                    // Handlers run in list order while the lock is held and the list is being
                    // iterated, so handle must not add or remove handlers.
                    listener.handle(state);
                }
            }
        }
    }

    public void addListener(DownloadTaskHandler listener) {
        if (listener == null || listeners == null) {
            return;
        }
        synchronized (lock) {
            // Duplicates are not checked, so a handler added twice is called twice per accepted
            // state.
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadTaskHandler listener) {
        if (listener == null || listeners == null) {
            return;
        }
        synchronized (lock) {
            Iterator<DownloadTaskHandler> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                // Matching is by identity, and only the first match is removed.
                if (iterator.next() == listener) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

}
