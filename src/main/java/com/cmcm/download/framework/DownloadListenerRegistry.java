/*
 * Keeps, for each key, a list of DownloadFilter objects, and guards all map access with one lock
 * object. addListener stores a filter under a key once, comparing by identity. dispatchEvent looks
 * up filters by the state's URL and removes each one whose matches returns true, so a filter stays
 * registered only until it first matches. Only filters added under a download's URL are reached by
 * its events.
 */
package com.cmcm.download.framework;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.download.task.DownloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadListenerRegistry {

  private final Object lock = new Object();

  /**
   * Keys are never removed from the map; removeListeners leaves an empty list behind.
   */
  private Map<String, List<DownloadFilter>> listenerMap = new HashMap<>();



  // Record download and download filter

  /**
   *
   * @param key item key
   * @param itemListener filter
   */
  public void addListener(String key, DownloadFilter itemListener) {
    // Unlike the remove calls, this accepts an empty or null key.
    synchronized (lock) {
      List<DownloadFilter> listeners = this.listenerMap.get(key);
      if(listeners == null){
        listeners = new ArrayList<>();
        listenerMap.put(key, listeners);
      }
      if(!containsListener(listeners, itemListener)){
        listeners.add(itemListener);
      }
    }
  }

  private static boolean containsListener(List<DownloadFilter> list,
      DownloadFilter listener) {
    if (list != null) {
      for (DownloadFilter item : list) {
        // Compares by identity, so two equal but distinct filters are both kept.
        if (item == listener) {
          return true;
        }
      }
    }

    return false;
  }

  public void removeListener(String key, DownloadFilter itemListener) {

    if(TextUtils.isEmpty(key)){
      return;
    }

    synchronized (lock){
      List<DownloadFilter> listeners = this.listenerMap.get(key);
      if(listeners != null && listeners.size()!=0){
        Iterator<DownloadFilter> it = listeners.iterator();
        if(it != null){
          while(it.hasNext()){
            if(it.next() == itemListener){
              it.remove();
              // Stops after the first identical entry; addListener already keeps entries unique
              // per key.
              return;
            }
          }
        }
      }
    }
  }

  public void removeListeners(String key) {
    if(TextUtils.isEmpty(key)){
      return;
    }
    synchronized (lock){
      List<DownloadFilter> listeners = this.listenerMap.get(key);
      if(listeners != null && listeners.size() !=0){
        // Clears the list but keeps the key's entry in the map.
        listeners.clear();
      }
    }
  }

  public void dispatchEvent(DownloadState state) {
    if(state == null){
      return ;
    }

    String key = state.getUrl();
    if(TextUtils.isEmpty(key)){
      return;
    }

    synchronized (lock) {
      List<DownloadFilter> listeners = this.listenerMap.get(key);

      if (null != listeners) {
        Log.i("ddq", "listener size" + listeners.size());
      }
      if(listeners != null && listeners.size() !=0){
        Iterator<DownloadFilter> it = listeners.iterator();
        if(it != null){
          while(it.hasNext()){
            DownloadFilter listener = it.next();
            // matches runs while the lock is held, and removal goes through the iterator so the
            // list can change while it is being walked.
            if(listeners != null && listener.matches(state)){
              it.remove();
            }
          }
        }
      }
    }
  }
}
