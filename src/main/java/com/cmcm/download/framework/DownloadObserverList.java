package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread-safe list of download callbacks. Adding, removing and notifying all hold the same lock.
 */
public class DownloadObserverList {

  private Object lock = new Object();
  private List<DownloadCallback> observers;


  public DownloadObserverList() {
    observers = new ArrayList<DownloadCallback>();
  }

  public void addObserver(DownloadCallback downloadListener) {
    synchronized (lock) {
      observers.add(downloadListener);
    }
  }

  public void removeObserver(DownloadCallback downloadListener) {
    synchronized (lock) {
      observers.remove(downloadListener);
    }
  }

  /**
   * Callbacks run while the lock is held. A callback that adds or removes an observer on this
   * thread does not affect the current notification pass. Null entries are skipped.
   */
  public void notifyObservers(DownloadState state) {
    synchronized (lock) {
      for (DownloadCallback callback : new ArrayList<DownloadCallback>(observers)) {
        if (callback != null) {
          callback.onDownloadEvent(state);
        }
      }
    }
  }
}
