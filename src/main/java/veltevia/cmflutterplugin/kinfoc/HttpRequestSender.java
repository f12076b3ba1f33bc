/*
 * Posts one encoded report body over HTTP and reports the outcome through a callback. send wraps
 * the data in a SendTask and runs it on the executor given to setExecutor, or on a new thread when
 * none is set. The task posts the bytes, reads the reply text and passes it to Response2.parse. It
 * then calls onSuccess with the parsed time only when the reply's result is 1, and onFailure in
 * every other case.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *         网络请求
 */
public class HttpRequestSender implements RequestSender {

  private ThreadPoolExecutor executor;

  public void setExecutor(ThreadPoolExecutor executor) {
    this.executor = executor;
  }


  @Override
  public void send(ReportDataImpl data, String url, RequestSender.ResponseCallback callback) {
    SendTask task = new SendTask(data, url, callback);
    // Without an executor each report gets its own thread. Because SendTask extends Thread, it is
    // also a Runnable that the executor can run.
    if(executor == null) {
      task.start();
    } else {
      executor.submit(task);
    }
  }

  private class SendTask extends Thread{
    private final String url;
    private final ReportDataImpl data;
    private final RequestSender.ResponseCallback callback;
    private SendTask(ReportDataImpl ad, String url, RequestSender.ResponseCallback callback){
      this.url = url;
      this.data = ad;
      this.callback = callback;
    }
    public void run(){
      HttpClient client = null;
      boolean success = false;
      Response2 res = null;
      try {
        client = new DefaultHttpClient();
        HttpPost post = new HttpPost(this.url);
        ByteArrayEntity entity = new ByteArrayEntity(this.data.getData());
        post.setEntity(entity);
        HttpResponse response = client.execute(post);
        HttpEntity entityRes = response.getEntity();
        InputStream content = entityRes.getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
        String line = "";
        String resStr = "";
        // Each line is rejoined with CRLF so that parse can split the reply back into the same
        // lines.
        while ((line = reader.readLine()) != null) {
          resStr += line;
          resStr += "\r\n";
        }
        res = Response2.parse(resStr);
        // Success needs a parsed reply whose result is 1. Network errors, empty bodies and any
        // other result value all lead to onFailure.
        success = res != null && res.result ==1;
      } catch (Throwable e) {
        e.printStackTrace();
      } finally {
        if(client != null && client.getConnectionManager() != null) {
          client.getConnectionManager().shutdown();
        }
      }
      // The callback runs outside the HTTP try block, after the connection manager has been shut
      // down, and any exception it throws is swallowed.
      try {
        if(callback != null){
          if(success) {
            callback.onSuccess(res.time, data);
          } else {
            callback.onFailure(data);
          }
        }
      } catch (Throwable e) {
      }
    }
  }

  public static class Response2{
    public long time = 0;
    public int result = 0;
    /**
     * Expects three lines in order: [common], then result=<int>, then time=<long>. For example,
     * "[common]\r\nresult=1\r\ntime=3600" gives result 1 and time 3600. A wrong header or key
     * order returns null, and a number that cannot be parsed leaves its field at 0. A reply with
     * fewer than three lines returns a Response2 with both fields at 0.
     */
    static Response2 parse(String result){
      Response2 res;
      try {
        if(TextUtils.isEmpty(result)) return null;
        String[] lines = result.split("\r\n");
        res = new Response2();
        if(lines != null && lines.length>=3){
          if(lines[0].equals("[common]")){
            if(lines[1].startsWith("result=")){
              String rt = lines[1].substring("result=".length()).trim();
              try {
                res.result = Integer.parseInt(rt);
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
            }
            else{
              return null;
            }
            if(lines[2].startsWith("time=")){
              String t = lines[2].substring("time=".length()).trim();
              try {
                res.time = Long.parseLong(t);
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
            }
            else{
              return null;
            }

          }
          else {
            return null;
          }
        }
        return res;
      } catch (Exception e){
        res = null;
      }
      return null;
    }
  }

}
