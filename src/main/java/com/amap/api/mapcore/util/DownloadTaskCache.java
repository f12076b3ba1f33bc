/*
 * Keeps one process-wide cache of offline map download tasks keyed by the provider's file name, so
 * a second request for the same file reuses the existing task. addTask creates or looks up the
 * task under the map's lock and then hands it to the offline database. removeTask cancels a task,
 * while stopTask only clears its extras, and both drop it from the map. destroy cancels
 * everything, releases the database and discards the singleton, so the next getInstance builds a
 * fresh one.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

import com.amap.api.maps.AMap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadTaskCache {
   /**
    * Insertion-ordered map from file name to task; every read and write of it happens while
    * holding its own monitor.
    */
   private LinkedHashMap<String, BaseTask> tasks;
   private static DownloadTaskCache instance;
   private OfflineDatabase dbManager;
   private boolean enabled = true;

   private DownloadTaskCache(boolean loadDatabase, int databaseType) {
      this.tasks = new LinkedHashMap<>();
      if(loadDatabase) {
         try {
            this.dbManager = OfflineDatabase.getInstance(databaseType);
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

   }

   public static DownloadTaskCache getInstance(int databaseType) {
      return getInstanceLocked(true, databaseType);
   }

   /**
    * The class-level lock makes creation happen once; if an earlier database setup failed and left
    * dbManager null, a later call retries it. Any throwable is printed and the current instance is
    * returned.
    */
   private static synchronized DownloadTaskCache getInstanceLocked(boolean loadDatabase, int databaseType) {
      try {
         if(instance == null) {
            instance = new DownloadTaskCache(loadDatabase, databaseType);
         } else if(loadDatabase && instance.dbManager == null) {
            instance.dbManager = OfflineDatabase.getInstance(databaseType);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return instance;
   }

   public void releaseAll() {
      synchronized(this.tasks) {
         if(this.tasks.size() >= 1) {
            Iterator<Map.Entry<String, BaseTask>> iterator = this.tasks.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry<String, BaseTask> entry = iterator.next();
               entry.getKey();
               OfflineDownloadTask task = (OfflineDownloadTask)entry.getValue();
               // Each value is cast to OfflineDownloadTask, so the map must hold only that type;
               // addTask is the only place that puts entries.
               task.cancel();
            }

            this.tasks.clear();
         }
      }
   }

   public void removeTask(UrlProvider urlProvider) {
      synchronized(this.tasks) {
         OfflineDownloadTask task = (OfflineDownloadTask)this.tasks.get(urlProvider.getFileName());
         if(task != null) {
            task.cancel();
            this.tasks.remove(urlProvider.getFileName());
         }
      }
   }

   public void addTask(UrlProvider urlProvider, Context context, AMap map) throws AMapException {
      if(this.dbManager == null) {
         ;
      }

      BaseTask current;
      synchronized(this.tasks) {
         if(!this.tasks.containsKey(urlProvider.getFileName())) {
            DownloadRequest request = (DownloadRequest)urlProvider;
            OfflineDownloadTask task = new OfflineDownloadTask(request, context.getApplicationContext(), map);
            this.tasks.put(urlProvider.getFileName(), task);
         }
         current = this.tasks.get(urlProvider.getFileName());
      }

      // Submission runs after the synchronized block ends, so the database call does not hold the
      // task map's monitor.
      this.dbManager.submit(current);
   }

   public void destroy() {
      this.releaseAll();
      OfflineDatabase.releaseAll();
      this.dbManager = null;
      resetInstance();
   }

   public static void resetInstance() {
      instance = null;
   }

   public void stopTask(UrlProvider urlProvider) {
      synchronized(this.tasks) {
         OfflineDownloadTask task = (OfflineDownloadTask)this.tasks.get(urlProvider.getFileName());
         if(task != null) {
            task.clearExtras();
            this.tasks.remove(urlProvider.getFileName());
         }
      }
   }
}
