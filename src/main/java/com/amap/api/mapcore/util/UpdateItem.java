/*
 * Maps one update_item row: a titled download with its URL, version, local and remote lengths and
 * progress state, identified by region code and by pinyin. adcodeClause and pinyinClause build the
 * match text that OfflineDatabaseManager uses to query and delete these rows.
 */
package com.amap.api.mapcore.util;

@Table(
   name = "update_item"
)
public class UpdateItem {
   @Column(
      name = "title",
      type = 6
   )
   protected String title = null;
   @Column(
      name = "url",
      type = 6
   )
   protected String url = null;
   @Column(
      name = "mAdcode",
      type = 6
   )
   protected String adcode = null;
   @Column(
      name = "fileName",
      type = 6
   )
   protected String fileName = null;
   /**
    * Defaults to an empty string, unlike title, url, adcode and fileName, which start as null.
    */
   @Column(
      name = "version",
      type = 6
   )
   protected String version = "";
   @Column(
      name = "lLocalLength",
      type = 5
   )
   protected long localLength = 0L;
   @Column(
      name = "lRemoteLength",
      type = 5
   )
   protected long remoteLength = 0L;
   @Column(
      name = "isProvince",
      type = 2
   )
   protected int isProvince = 0;
   @Column(
      name = "localPath",
      type = 6
   )
   protected String localPath;
   @Column(
      name = "mState",
      type = 2
   )
   public int state;
   @Column(
      name = "mCompleteCode",
      type = 2
   )
   protected int completeCode;
   @Column(
      name = "mCityCode",
      type = 6
   )
   protected String cityCode = "";
   @Column(
      name = "mPinyin",
      type = 6
   )
   public String pinyin = "";

   public String getTitle() {
      return this.title;
   }

   public String getVersion() {
      return this.version;
   }

   public String getAdcode() {
      return this.adcode;
   }

   public void setAdcode(String adcode) {
      this.adcode = adcode;
   }

   public String getUrl() {
      return this.url;
   }

   public int getCompleteCode() {
      return this.completeCode;
   }

   public void setCityCode(String cityCode) {
      this.cityCode = cityCode;
   }

   public String getPinyin() {
      return this.pinyin;
   }

   public static String adcodeClause(String adcode) {
      // single quotes are doubled so the value stays a SQL literal
      return "mAdcode='" + String.valueOf(adcode).replace("'", "''") + "'";
   }

   /**
    * Quotes are doubled as in adcodeClause, so ab'c gives mPinyin='ab''c'; a null pinyin becomes
    * the text mPinyin='null'.
    */
   public static String pinyinClause(String pinyin) {
      return "mPinyin='" + String.valueOf(pinyin).replace("'", "''") + "'";
   }
}
