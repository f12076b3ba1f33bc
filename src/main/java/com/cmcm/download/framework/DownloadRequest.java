package com.cmcm.download.framework;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.cmcm.download.file.DownloadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * request param
 */
public class DownloadRequest {


  private String url;


  // flag visible in notification bar when downloading
  private boolean visibleInNotification = false;
  // only download on wifi
  private boolean onlyWifi = true;
  private String hint = "";
  private String description;

  private String extra = "";

  private Map<String, Object> params;

  private List<Pair<String, String>> headers = new ArrayList<>();

  /**
   * A null or empty URL throws NullPointerException, so a constructed request always has a URL.
   */
  public DownloadRequest(String url) {
    this.url = url;
    if (TextUtils.isEmpty(url)) {
      throw new NullPointerException("request url is can not null");
    }
  }

  public String getUrl() {
    return url;
  }

  /**
   * set hint
   *
   * @param hint Description Example: Your download|your music
   */
  public DownloadRequest setHint(String hint) {
    this.hint = hint;
    return this;
  }


  /**
   * set visible or invisible in notification
   * <p>
   * set visibleInNotification true if you need download notification to be visible
   *
   * @param visible
   *     true shown visible
   */
  public DownloadRequest setVisibleInNotification(boolean visible) {
    this.visibleInNotification = visible;
    return this;
  }

  /**
   * only download on wifi
   *
   * @param onlyWifi
   *     true only download on wifi
   */
  public DownloadRequest setOnlyWifi(boolean onlyWifi) {
    this.onlyWifi = onlyWifi;
    return this;
  }

  public boolean isOnlyWifi() {
    return this.onlyWifi;
  }

  /**
   * set extra json obj
   * <p>
   * <pre>
   *  icon_url
   *  pkg_name
   *  title
   * </pre>
   * </p>
   *
   * @param extra
   *     json obj
   */
  public DownloadRequest setExtra(String extra) {
    this.extra = extra;
    return this;
  }

  public DownloadRequest setParams(Map<String, Object> params) {
    this.params = params;
    return this;
  }

  /**
   * add HTTP header
   *
   * @param name
   *     header name
   * @param value
   *     header value
   */
  public DownloadRequest addHeader(String name, String value) {
    if (name == null) {
      throw new NullPointerException("header cannot be null");
    }
    // A colon is rejected because it separates name from value in an HTTP header line. A null
    // value is stored as an empty string.
    if (name.contains(":")) {
      throw new IllegalArgumentException("header may not contain ':'");
    }
    if (value == null) {
      value = "";
    }
    final Pair<String, String> newPair = Pair.create(name, value);
    headers.add(newPair);
    return this;
  }

  /**
   * Maps the request onto the provider's column names. Visibility is written as 1 when visible and
   * 2 otherwise.
   */
  public ContentValues toContentValues(Context context) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("uri", this.url);
    contentValues.put("notificationpackage", context.getPackageName());
    contentValues.put("visibility", visibleInNotification ? 1 : 2);
    contentValues.put("mimetype", DownloadHelper.getMimeType(this.url));
    // An empty hint falls back to the digits of System.currentTimeMillis(), so the hint column is
    // never empty.
    String hintText =  TextUtils.isEmpty(this.hint) ? "" + System.currentTimeMillis() : this.hint;
    contentValues.put("hint", hintText);
    // title, icon_url and apkid are copied out of the extra JSON, and the whole extra is stored as
    // well.
    contentValues.put("title", DownloadHelper.getStringFromJson(this.extra, "title"));
    contentValues.put("icon_url", DownloadHelper.getStringFromJson(this.extra, "icon_url"));
    contentValues.put("extra", this.extra);
    contentValues.put("only_wifi", this.onlyWifi);
    contentValues.put("apkid", DownloadHelper.getStringFromJson(this.extra, "pkg_name"));

    return contentValues;
  }
}
