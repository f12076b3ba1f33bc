package com.cm.base.infoc;

import com.cm.base.infoc.util.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传编码后的数据到收集服务器，服务器返回 "[common]\r\nresult=1\r\ntime=..." 时为成功
 */
public class HttpUtils {

  public static final String REPORT_URL = "https://infoc.example/c/";

  private static final HttpUtils sDefault = new HttpUtils();

  public static HttpUtils getDefault() {
    return sDefault;
  }

  /**
   * 同步上传，结果交给请求的 listener
   * @return 服务器是否接收
   */
  public boolean post(InfocRequest request) {
    InfocResult result = null;
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(request.url).openConnection();
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/octet-stream");
      OutputStream out = connection.getOutputStream();
      out.write(request.data);
      out.close();
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
          body.write(buffer, 0, len);
        }
        in.close();
        result = InfocResult.parse(body.toString("UTF-8"));
      }
    } catch (Exception e) {
      DebugLogger.log("post fail: " + e);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }

    boolean success = result != null && result.result == 1;
    if (request.listener != null) {
      if (success) {
        request.listener.onSuccess(result.time, request);
      } else {
        request.listener.onFailure(request);
      }
    }
    return success;
  }
}
