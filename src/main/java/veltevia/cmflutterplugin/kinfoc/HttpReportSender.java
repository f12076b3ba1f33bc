/*
 * Posts a report's bytes to a URL in the background, reads the plain-text reply, parses it into a
 * SendResult and reports the outcome through a SendCallback. send builds one SendTask per report,
 * which runs on its own new thread unless an executor is set, in which case the pool runs it. A
 * send succeeds only when the reply's result line equals 1, and the reply's time value is then
 * passed to onSuccess.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpReportSender implements ReportSender {

    private ThreadPoolExecutor executor;

    public void send(ReportData data, String url, SendCallback callback) {
        SendTask task = new SendTask(data, url, callback);
        if (executor == null) {
            task.start();
        } else {
            executor.submit(task);
        }
    }

    private class SendTask extends Thread {
        private final String url;
        private final ReportData data;
        private final SendCallback callback;

        private SendTask(ReportData data, String url, SendCallback callback) {
            this.url = url;
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean success = false;
            SendResult result = null;
            HttpClient httpClient = null;

            try {
                // A new client is created for each send, and its connection manager is shut down
                // in finally, so no connection outlives the task.
                httpClient = new DefaultHttpClient();
                HttpPost request = new HttpPost(this.url);
                request.setEntity(new ByteArrayEntity(this.data.getData()));

                InputStream is = httpClient.execute(request).getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String jsonStr = "";
                // Lines are joined again with \r\n whatever the server used, because that is the
                // separator parse splits on.
                for (String line; null != (line = br.readLine()); ) {
                    jsonStr += line;
                    jsonStr += "\r\n";
                }
                result = SendResult.parse(jsonStr);
                if (null != result) {
                    success = (1 == result.result);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (httpClient != null && httpClient.getConnectionManager() != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            if (callback != null) {
                try {
                    if (success) {
                        // result cannot be null here, since success is only set after parse
                        // returned an object.
                        callback.onSuccess(result.time, this.data);
                    } else {
                        callback.onFailure(this.data);
                    }
                } catch (Throwable e) {

                }
            }
        }
    }

    /**
     * Holds the parsed reply values; both default to 0, which send treats as failure.
     */
    public static class SendResult {
        public long time = 0;
        public int result = 0;

        /*
         *[common]
         *result=1
         *time=600
         */
        static SendResult parse(String str) {
            try {
                if (TextUtils.isEmpty(str)) {
                    return null;
                }
                String[] comStr = str.split("\r\n");
                SendResult sendResult = new SendResult();
                // A reply with fewer than three lines returns a SendResult with default values
                // rather than null, so it still counts as failure.
                if (null != comStr && comStr.length >= 3) {
                    if (comStr[0].equals("[common]")) {
                        // result=1
                        String prefixResult = "result=";
                        if (comStr[1].startsWith(prefixResult)) {
                            String result = comStr[1]
                                    .substring(prefixResult.length());
                            result = result.trim();
                            try {
                                sendResult.result = Integer.parseInt(result);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            return null;
                        }

                        // time=600
                        String prefixTime = "time=";
                        if (comStr[2].startsWith(prefixTime)) {
                            String time = comStr[2]
                                    .substring(prefixTime.length());
                            time = time.trim();
                            try {
                                // Example: the lines [common], result=1 and time=600 give result 1
                                // and time 600, so onSuccess receives a delay of 600.
                                sendResult.time = Long.parseLong(time);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
                return sendResult;
            } catch (Exception e) {
            }
            return null;
        }
    }
}
