/*
 * Plain holder that implements ReportData, with every field starting empty. HttpRequestSender
 * posts the bytes from getData as the request body and passes the same object back to its
 * callback.
 */
package veltevia.cmflutterplugin.kinfoc;

/**
 *         字节数据收集工具类
 */
public class ReportDataImpl implements ReportData{

  private byte[] data = null;
  private String url = null;
  private boolean sent = false;
  /**
   * Stays at 0 until setTime is called.
   */
  private long time;

  @Override
  public byte[] getData() {
    return data;
  }
  @Override
  public void setData(byte[] data) {
    this.data = data;
  }
  @Override
  public String getUrl() {
    return url;
  }
  @Override
  public void setUrl(String url) {
    this.url = url;
  }
  @Override
  public boolean isSent() {
    return sent;
  }
  @Override
  public void setSent(boolean sent) {
    this.sent = sent;
  }
  @Override
  public long getTime() {
    return time;
  }
  @Override
  public void setTime(long time) {
    this.time = time;
  }
}
