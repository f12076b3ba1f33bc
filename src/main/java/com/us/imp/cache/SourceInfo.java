package com.us.imp.cache;

/**
 * What the video cache stores for one source URL: its content length and MIME type.
 */
public class SourceInfo {
  public final String url;
  public final long length;
  public final String mime;

  public SourceInfo(String url, long length, String mime) {
    this.url = url;
    this.length = length;
    this.mime = mime;
  }
}
