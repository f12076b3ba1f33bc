/*
 * Parses a reply of CRLF-separated lines "[common]", "result=N" and "time=N". Empty input, a wrong
 * header or a missing key gives null, while fewer than three lines gives a result with both fields
 * 0. For "[common]\r\nresult=1\r\ntime=42" it returns result 1 and time 42.
 */
package com.cm.base.infoc;

import android.text.TextUtils;

/**
 * 上传数据后的返回结果
 */

public class InfocResult {
  public long time = 0;
  public int result = 0;

  public static InfocResult parse(String result) {
    if (TextUtils.isEmpty(result)) {
      return null;
    }
    String[] lines = result.split("\r\n");
    InfocResult entity = new InfocResult();
    if (lines == null || lines.length < 3) {
      return entity;
    }

    String key = "[common]";
    if (!lines[0].equals(key)) {
      return null;
    }
    key = "result=";
    if (!lines[1].startsWith(key)) {
      return null;
    }
    String value = lines[1].substring(key.length()).trim();
    try {
      entity.result = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }

    key = "time=";
    if (!lines[2].startsWith(key)) {
      return null;
    }
    value = lines[2].substring(key.length()).trim();
    try {
      entity.time = Long.parseLong(value);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return entity;
  }
}
