/*
 * Hands each state to every non-null listener's onUpdate in list order, holding the lock so all
 * listeners run one after another.
 */
package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {
    private Object lock = new Object();
    private List<DownloadUpdateListener> listeners = new ArrayList<>();

    public void notifyUpdate(DownloadState state) {
        synchronized (lock) {
            for (DownloadUpdateListener dataListener : listeners) {
                if (dataListener != null) {
                    dataListener.onUpdate(state);
                }
            }
        }
    }
}
