/*
 * Stores and reads offline map records through one shared DbOperator: items, per-region file name
 * lists, download progress rows and update items with their versions. A single instance is built
 * lazily from the first Context given. Every public instance method is synchronized and first
 * calls ensureDatabase, which recreates a missing operator; if that still fails, the method does
 * nothing or returns an empty list or null. Saving an item also rewrites its file list, and the
 * delete methods clear a region's rows from three tables.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineDatabaseManager {
   private static volatile OfflineDatabaseManager instance;
   /**
    * Static and shared; null when opening failed, in which case ensureDatabase tries again on the
    * next call.
    */
   private static DbOperator database;
   private Context context;

   /**
    * Double-checked locking on the class with a volatile field; a Context passed after the first
    * creation is ignored.
    */
   public static OfflineDatabaseManager getInstance(Context context) {
      if(instance == null) {
         synchronized(OfflineDatabaseManager.class) {
            if(instance == null) {
               instance = new OfflineDatabaseManager(context);
            }
         }
      }

      return instance;
   }

   private OfflineDatabaseManager(Context context) {
      this.context = context;
      database = this.createDatabase(this.context);
   }

   /**
    * Any failure opening the database is reported under OfflineDB/getDB and turned into a null
    * return instead of an exception.
    */
   private DbOperator createDatabase(Context context) {
      DbOperator operator = null;

      try {
         operator = new DbOperator(context, OfflineDbConfig.getDbName());
      } catch (Throwable e) {
         ErrorReporter.report(e, "OfflineDB", "getDB");
         e.printStackTrace();
         operator = null;
      }

      return operator;
   }

   private boolean ensureDatabase() {
      if(database == null) {
         database = this.createDatabase(this.context);
      }

      return database != null;
   }

   public synchronized ArrayList<OfflineItem> getAllItems() {
      ArrayList<OfflineItem> items = new ArrayList<>();
      if(this.ensureDatabase()) {
         List itemList = database.query("", OfflineItem.class);
         Iterator iterator = itemList.iterator();

         while(iterator.hasNext()) {
            OfflineItem item = (OfflineItem)iterator.next();
            items.add(item);
         }
      }

      return items;
   }

   public synchronized OfflineItem getItem(String adcode) {
      OfflineItem item = null;
      if(this.ensureDatabase()) {
         String clause = OfflineItem.adcodeClause(adcode);
         List itemList = database.query(clause, OfflineItem.class);
         // Only the first matching row is returned; null when none matches or the database is
         // unavailable.
         if(itemList.size() > 0) {
            item = (OfflineItem)itemList.get(0);
         }
      }

      return item;
   }

   public synchronized void saveItem(OfflineItem item) {
      if(this.ensureDatabase()) {
         // The item is saved with a condition on its pinyin, while its files are then stored under
         // its region code.
         String clause = OfflineItem.pinyinClause(item.getPinyin());
         database.save(item, clause);
         String fileNames = item.getFileNames();
         this.saveFiles(item.getAdcode(), fileNames);
      }

   }

   private void saveFiles(String adcode, String fileNames) {
      // A null or empty file list leaves any existing file rows for the region untouched.
      if(fileNames != null && fileNames.length() > 0) {
         String clause = DownloadFileRecord.adcodeClause(adcode);
         // Existing rows for the region are removed first, so the new list replaces the old one
         // instead of adding to it.
         if(database.query(clause, DownloadFileRecord.class).size() > 0) {
            database.delete(clause, DownloadFileRecord.class);
         }

         // For example "a.dat;b.dat" becomes two records with the same region code; a trailing
         // semicolon adds no empty name because split drops trailing empty strings.
         String[] names = fileNames.split(";");
         ArrayList records = new ArrayList();

         for(String name : names) {
            DownloadFileRecord record = new DownloadFileRecord(adcode, name);
            records.add(record);
         }

         database.insertAll(records);
      }

   }

   public synchronized List<String> getFiles(String adcode) {
      List<String> files = new ArrayList<>();
      if(this.ensureDatabase()) {
         String clause = DownloadFileRecord.adcodeClause(adcode);
         files.addAll(this.toFileNames(database.query(clause, DownloadFileRecord.class)));
      }

      return files;
   }

   /**
    * Maps each record to its file name in query order; an empty input gives an empty list.
    */
   private List<String> toFileNames(List<DownloadFileRecord> records) {
      List<String> fileNames = new ArrayList<>();
      if(records.size() > 0) {
         Iterator<DownloadFileRecord> iterator = records.iterator();

         while(iterator.hasNext()) {
            DownloadFileRecord record = iterator.next();
            fileNames.add(record.getFile());
         }
      }

      return fileNames;
   }

   /**
    * Removes the region's update item, file rows and download info, all matched by region code.
    */
   public synchronized void deleteItem(String adcode) {
      if(this.ensureDatabase()) {
         String clause = UpdateItem.adcodeClause(adcode);
         database.delete(clause, UpdateItem.class);
         clause = DownloadFileRecord.adcodeClause(adcode);
         database.delete(clause, DownloadFileRecord.class);
         clause = DownloadInfoRecord.adcodeClause(adcode);
         database.delete(clause, DownloadInfoRecord.class);
      }

   }

   /**
    * Like deleteItem, except that the update item row is matched by the item's pinyin; file and
    * download info rows still go by its region code.
    */
   public synchronized void deleteItemRecords(OfflineItem item) {
      if(this.ensureDatabase()) {
         String clause = UpdateItem.pinyinClause(item.getPinyin());
         database.delete(clause, UpdateItem.class);
         clause = DownloadFileRecord.adcodeClause(item.getAdcode());
         database.delete(clause, DownloadFileRecord.class);
         clause = DownloadInfoRecord.adcodeClause(item.getAdcode());
         database.delete(clause, DownloadInfoRecord.class);
      }

   }

   public synchronized void saveDownloadInfo(String adcode, int splitter, long fileLength, long startPos, long endPos) {
      if(this.ensureDatabase()) {
         // The single range goes into slot zero of five-slot arrays, with the other slots left
         // zero; only slot zero is read afterwards.
         long[] startPositions = new long[]{startPos, 0L, 0L, 0L, 0L};
         long[] endPositions = new long[]{endPos, 0L, 0L, 0L, 0L};
         this.saveDownloadInfoInternal(adcode, splitter, fileLength, startPositions, endPositions);
      }

   }

   /**
    * Only index zero of each array is stored, so both arrays need at least one element or an
    * ArrayIndexOutOfBoundsException is thrown.
    */
   public synchronized void saveDownloadInfoInternal(String adcode, int splitter, long fileLength, long[] startPositions, long[] endPositions) {
      if(this.ensureDatabase()) {
         DownloadInfoRecord record = new DownloadInfoRecord(adcode, fileLength, splitter, startPositions[0], endPositions[0]);
         String clause = DownloadInfoRecord.adcodeClause(adcode);
         // save receives the region-code clause alongside the new record.
         database.save(record, clause);
      }
   }

   public synchronized String getVersion(String pinyin) {
      String version = null;
      if(this.ensureDatabase()) {
         String clause = UpdateItem.pinyinClause(pinyin);
         // Returns the version of the first row whose pinyin matches; null if none matches or the
         // database cannot be opened.
         List itemList = database.query(clause, UpdateItem.class);
         if(itemList.size() > 0) {
            version = ((UpdateItem)itemList.get(0)).getVersion();
         }
      }

      return version;
   }
}
