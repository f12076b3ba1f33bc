/*
 * Sends a request to a host, trying alternative hosts from a cache recorder in turn until one
 * returns a non-empty string. requestWithRetry builds the host list and calls the task's canHandle
 * and then resolveUrl for each host. It reports each attempt to the recorder as a success or
 * failure, with the elapsed time and an estimated size. GetRequest is the task that request uses,
 * and it turns the endpoints into query parameters. The size helpers feed only those recorder
 * reports.
 */
package com.xiaomi.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class HostRequestSender {
    public static class GetRequest extends UrlTask {
        public GetRequest() {
            super(1);
        }

        @Override
        public String resolveUrl(Context context, String host, List<Endpoint> params) throws MalformedURLException {
            // With no endpoint list, the host string is used unchanged as the URL; otherwise each
            // endpoint is appended as a query parameter, which Uri.Builder encodes.
            if (params == null) {
                return NetworkUtils.fetchUrl(context, new URL(host));
            }
            Uri.Builder uriBuilder = Uri.parse(host).buildUpon();
            for (Endpoint param : params) {
                uriBuilder.appendQueryParameter(param.getName(), param.getValue());
            }
            return NetworkUtils.fetchUrl(context, new URL(uriBuilder.toString()));
        }
    }

    /**
     * Integer division makes the first term step by 132 for each full 1448 units of dataLength
     * plus 243; for urlLength 20 and dataLength 100 it gives 0 + 1080 + 20 + 100 = 1200.
     */
    static int estimateSize(int urlLength, int dataLength) {
        return (dataLength + 243) / 1448 * 132 + 1080 + urlLength + dataLength;
    }

    /**
     * This has the same shape but is keyed on paramsLength: urlLength 20, paramsLength 1300 and
     * dataLength 50 give 1500/1448*132 = 132, so 132 + 1011 + 1300 + 20 + 50 = 2513.
     */
    static int estimateSizeWithParams(int urlLength, int paramsLength, int dataLength) {
        return (paramsLength + 200) / 1448 * 132 + 1011 + paramsLength + urlLength + dataLength;
    }

    private static int computeRequestSize(UrlTask task, String host, List<Endpoint> params, String result) {
        int contentLength = -1;
        // Priority 1 uses the plain estimate, priority 2 adds the endpoint characters, and any
        // other priority yields -1.
        if (task.getPriority() == 1) {
            contentLength = estimateSize(host.length(), utf8Length(result));
        } else if (task.getPriority() == 2) {
            int paramsLength = paramsLength(params);
            contentLength = estimateSizeWithParams(host.length(), paramsLength, utf8Length(result));
        }
        return contentLength;
    }

    static int utf8Length(String content) {
        int contentLength = 0;
        if (!TextUtils.isEmpty(content)) {
            try {
                // This counts encoded bytes, not characters, so a two-letter string with one
                // accented letter gives 3; a null or empty string gives 0.
                contentLength = content.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
            }
        }
        return contentLength;
    }

    static int paramsLength(List<Endpoint> params) {
        int length = 0;
        for (Endpoint endPoint : params) {
            if (!TextUtils.isEmpty(endPoint.getName())) {
                length += endPoint.getName().length();
            }
            if (!TextUtils.isEmpty(endPoint.getValue())) {
                length += endPoint.getValue().length();
            }
        }
        // Sums the character counts of non-empty names and values and doubles the total, so
        // endpoints (ab, c) and (d, empty) give (2+1+1)*2 = 8.
        return length * 2;
    }

    public static String request(Context context, String host, List<Endpoint> params) {
        return requestWithRetry(context, host, params, new GetRequest(), true);
    }

    public static String requestWithRetry(Context context, String host, List<Endpoint> endPointList, UrlTask task, boolean useCache) {
        // With no network, the method returns null without trying any host.
        if (NetworkUtils.isNetworkAvailable(context)) {
            try {
                ArrayList<String> hostList = new ArrayList<>();
                CacheRecorder requestHosts = null;
                // Without cache use, or with no recorder for the host, the list holds only the
                // given host and nothing is recorded.
                if (useCache) {
                    requestHosts = HostManager.getInstance().getCacheRecorder(host);
                    if (requestHosts != null) {
                        hostList = requestHosts.getHosts(host);
                    }
                }
                // Adding the requested host when the list lacks it guarantees at least one attempt
                // and places it after any cached alternatives.
                if (!hostList.contains(host)) {
                    hostList.add(host);
                }
                String result = null;
                Iterator it = hostList.iterator();
                while (it.hasNext()) {
                    String tempHost = (String) it.next();
                    List<Endpoint> tempEndPointList;
                    // Each attempt gets a fresh copy of the endpoints, so additions a task makes
                    // to its list do not carry over into the next host's attempt.
                    if (endPointList != null) {
                        tempEndPointList = new ArrayList<>(endPointList);
                    } else {
                        tempEndPointList = null;
                    }
                    // Timing starts before canHandle, so the reported duration includes that check
                    // as well as the request.
                    long startTime = System.currentTimeMillis();
                    try {
                        // A refusing task ends the whole loop and returns what an earlier host
                        // produced, which can only be null or empty here, since a non-empty result
                        // returns at once.
                        if (!task.canHandle(context, tempHost, tempEndPointList)) {
                            return result;
                        }
                        result = task.resolveUrl(context, tempHost, tempEndPointList);
                        if (!TextUtils.isEmpty(result)) {
                            if (requestHosts != null) {
                                requestHosts.recordSuccess(tempHost, System.currentTimeMillis() - startTime, computeRequestSize(task, tempHost, tempEndPointList, result));
                            }
                            return result;
                        } else if (requestHosts != null) {
                            requestHosts.recordFailure(tempHost, System.currentTimeMillis() - startTime, computeRequestSize(task, tempHost, tempEndPointList, result), null);
                        }
                    } catch (IOException ioe) {
                        // I/O errors are recorded against this host and do not end the loop; if
                        // every host fails, the last result, possibly null, is returned.
                        if (requestHosts != null) {
                            requestHosts.recordFailure(tempHost, System.currentTimeMillis() - startTime, computeRequestSize(task, tempHost, tempEndPointList, result), ioe);
                        }
                        ioe.printStackTrace();
                    }
                }
                return result;
            } catch (MalformedURLException e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }
}
