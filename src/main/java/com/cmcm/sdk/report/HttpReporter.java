/*
 * Posts a form-encoded parameter string to a URL over HttpURLConnection and turns the outcome into
 * an integer status. The statuses are 1000 for success, 2000 for a refusal, and 1001, 1010, 1011,
 * 1019 or 1020 for missing input or failures. send wraps postRequest and tells the ReportCallback
 * twice: once before the request as step 1, and once after as step 3 with that status, the
 * inherited resultCode and, on failure, errorMessage. It returns true only for 1000. postData is
 * not read; the request body comes from param.
 */
package com.cmcm.sdk.report;

import android.text.TextUtils;

import com.cmcm.sdk.utils.PushLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class HttpReporter extends ReportBase {
    protected StringBuilder buffer = null;

    public boolean send(String targetUrl, String postData, ReportCallback callback, String param) {
        boolean ret = false;
        // requestUrl is recorded even when targetUrl is null; in that case no callback runs and
        // false is returned.
        this.requestUrl = targetUrl;
        if (targetUrl != null) {
            this.callback = callback;
            try {
                this.callback.onReport(1, 1000, 0, null);
                PushLog.logDebug("sUrl: " + targetUrl);
                int result = this.postRequest(targetUrl, param);
                PushLog.logDebug("========上报结果====：" + result);
                // Any status other than 1000, such as 1019 for a timeout, is passed on as the
                // callback's second argument together with the stored exception text.
                if (result != 1000) {
                    this.callback.onReport(3, result, this.resultCode, this.errorMessage);
                }
                else {
                    // counts as sent even if the success notification fails
                    ret = true;
                    this.callback.onReport(3, result, this.resultCode, null);
                }
            }
            catch (Exception e) {
                PushLog.logDebug("========上报异常====：" + e.getMessage());
                // Exceptions thrown by the callbacks or by logging land here and are reported as
                // status 1017.
                this.callback.onReport(3, 1017, this.resultCode, null);
            }
            return ret;
        }
        return false;
    }

    protected int postRequest(String url, String params) {
        if (null == params) {
            // A null body is rejected with 1001 before any connection is opened.
            return 1001;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            final URL address = new URL(url);
            connection = (HttpURLConnection) address.openConnection();
            // Both timeouts are 30 s; exceeding either surfaces as SocketTimeoutException, which
            // maps to 1019.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low byte of each char, so params must already be ASCII,
            // for example URL-encoded.
            out.writeBytes(params);
            out.flush();
            out.close();
            in = connection.getInputStream();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                String result = sb.toString();
                if (!TextUtils.isEmpty(result)) {
                    JSONObject returnData = new JSONObject(result);
                    // optInt yields 0 when "code" is absent, so a JSON body like {"msg":"ok"}
                    // counts as success just like {"code":0}. {"code":5} gives 2000, and a body
                    // that is not JSON throws and ends as 1010.
                    int resultCode = returnData.optInt("code");
                    if (resultCode == 0) {
                        return 1000;
                    } else {
                        return 2000;
                    }
                } else {
                    // An empty body falls back to the HTTP status: 204 gives 1000, and any status
                    // outside 200..299 gives 2000.
                    int resultCode = connection.getResponseCode();
                    if (resultCode >= 200 && resultCode < 300) {
                        return 1000;
                    } else {
                        return 2000;
                    }
                }
            } else {
                int responseCode = connection.getResponseCode();
                if (responseCode >= 200 && responseCode < 300) {
                    return 1000;
                } else {
                    return 2000;
                }
            }
        } catch (UnknownHostException e) {
            this.errorMessage = e.getMessage();
            return 1011;
        } catch (SocketTimeoutException e) {
            this.errorMessage = e.getMessage();
            return 1019;
        } catch (IOException e) {
            this.errorMessage = e.getMessage();
            return 1020;
        } catch (Exception e) {
            this.errorMessage = e.getMessage();
            return 1010;
        } finally {
            // Runs on every return path; a failure while closing the stream is swallowed so
            // disconnect still happens.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
