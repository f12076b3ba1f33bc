/*
 * Maps each update_item_file row to one region code and one file name, so a region with several
 * files has several rows; adcodeClause builds the text that OfflineDatabaseManager uses to query
 * and delete them.
 */
package com.amap.api.mapcore.util;

@Table(
   name = "update_item_file"
)
class DownloadFileRecord {
   @Column(
      name = "mAdcode",
      type = 6
   )
   private String adcode = "";
   @Column(
      name = "file",
      type = 6
   )
   private String file = "";

   public DownloadFileRecord() {
   }

   public DownloadFileRecord(String adcode, String file) {
      this.adcode = adcode;
      this.file = file;
   }

   public String getFile() {
      return this.file;
   }

   public static String adcodeClause(String adcode) {
      // single quotes are doubled so the value stays a SQL literal
      return "mAdcode='" + String.valueOf(adcode).replace("'", "''") + "'";
   }
}
