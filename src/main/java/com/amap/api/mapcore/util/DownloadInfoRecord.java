/*
 * Holds one update_item_download_info row: a region code with a file length, a splitter count and
 * a single start and end byte position.
 */
package com.amap.api.mapcore.util;

@Table(
   name = "update_item_download_info"
)
class DownloadInfoRecord {
   @Column(
      name = "mAdcode",
      type = 6
   )
   private String adcode = "";
   @Column(
      name = "fileLength",
      type = 5
   )
   private long fileLength = 0L;
   @Column(
      name = "splitter",
      type = 2
   )
   private int splitter = 0;
   @Column(
      name = "startPos",
      type = 5
   )
   private long startPos = 0L;
   @Column(
      name = "endPos",
      type = 5
   )
   private long endPos = 0L;

   public DownloadInfoRecord() {
   }

   public DownloadInfoRecord(String adcode, long fileLength, int splitter, long startPos, long endPos) {
      this.adcode = adcode;
      this.fileLength = fileLength;
      this.splitter = splitter;
      this.startPos = startPos;
      this.endPos = endPos;
   }

   /**
    * OfflineDatabaseManager passes this clause to both save and delete for these rows; a null code
    * yields the text mAdcode='null'.
    */
   public static String adcodeClause(String adcode) {
      // single quotes are doubled so the value stays a SQL literal
      return "mAdcode='" + String.valueOf(adcode).replace("'", "''") + "'";
   }
}
