/*
 * Sends a report's bytes to a URL and reports back through ResponseCallback. HttpRequestSender
 * implements it with an HTTP POST.
 */
package veltevia.cmflutterplugin.kinfoc;

/**
 *         发送请求并返回请求结果回调接口
 */
public interface RequestSender {
  public void send(ReportDataImpl data, String url, RequestSender.ResponseCallback callback);

  public static interface ResponseCallback {
    /**
     * HttpRequestSender passes the time value parsed from the server reply as interval.
     */
    public void onSuccess(long interval, ReportDataImpl data);

    public void onFailure(ReportDataImpl data);
  }
}
