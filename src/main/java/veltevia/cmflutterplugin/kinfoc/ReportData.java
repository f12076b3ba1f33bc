package veltevia.cmflutterplugin.kinfoc;

/**
 * Contract for one pending report: its encoded bytes, target URL, sent flag and a time value.
 */
public interface ReportData {
  public void setTime(long time);
  public long getTime();
  public void setUrl(String url);
  public String getUrl();
  public void setSent(boolean sent);
  public boolean isSent();
  public byte[] getData();
  public void setData(byte[] data);
}
