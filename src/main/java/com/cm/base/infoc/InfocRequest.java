package com.cm.base.infoc;

/**
 * 一次上传请求：地址、数据和结果回调
 */
public class InfocRequest {
  public String url;
  public byte[] data;
  public String tableName;
  public InfocListeners.Listener listener;

  public InfocRequest(String url, byte[] data, String tableName, InfocListeners.Listener listener) {
    this.url = url;
    this.data = data;
    this.tableName = tableName;
    this.listener = listener;
  }
}
