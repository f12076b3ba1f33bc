/*
 * Fetches a URL and sorts the outcome into a LoadResult code, either following a redirect to a
 * Play Store link or loading returned HTML in a PageLoader. fetch starts the request through
 * HttpUtils and keeps its task. Both the success and error callbacks go into handleResult, which
 * posts the decision through ThreadUtils2 and reads the task's redirect URL.
 */
package com.us.utils.internal;

import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.AdSdkManager;
import com.us.imp.webview.LoadResult;
import com.us.imp.webview.PageLoader;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.HttpUtils;
import com.us.utils.ThreadUtils2;

import java.io.InputStream;

public final class UrlFetcher {
    private HttpUtils.FetchTask task;
    private AdListener callback;
    private String url;

    public UrlFetcher(String url,  AdListener callback) {
    	this.callback = null;
        this.url = url;
        this.callback = callback;
    }

    public final void fetch() {
        // A null URL yields code 8, and no request is started.
        if(url == null) {
        	new LoadResult(8, this.url);
        	return;
        }
        this.task = HttpUtils.fetchUrl(this.url, new AdListener() {
            @Override
            public void onSuccess(int requestType, InputStream is, String encoding, int length) {
                String page = null;
                // The body is read only for status 200; any other status passes a null page.
                if (requestType == 200) {
                    page = HttpUtils.readBody(is, encoding);
                }
                final String finalPage = page;
                handleResult(requestType, finalPage);
            }

            @Override
            public void onError(int errorCode, AdError2 adErrorCode) {
                // Errors take the same path as statuses, so an error code is also offset by 9000
                // below.
                handleResult(errorCode, null);
            }

            private void handleResult(final int requestType, final String finalPage) {
                ThreadUtils2.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null task yields code 7.
                        if (task == null) {
                        	new LoadResult(7, url);
                            return;
                        }
                        String redirectUrl = task.getRedirectUrl();
                        // A Play Store redirect wins over the status, even a failed one.
                        if (DeviceHelper.isPlayStoreUrl(redirectUrl)) {
                            AdLogger.logInfoWithTag("ParseUrlUtils", "Networking redirect url = " + redirectUrl);
                            new LoadResult(0, redirectUrl);
                            return;
                        }
                        if (requestType == 200) {
                            // The check is case-sensitive and needs the exact tag <html>. A page
                            // whose only root tag is <HTML> or <html lang="en"> gets code 6.
                            if (finalPage != null && finalPage.contains("<html>")) {
                                try {
                                    PageLoader loader = new PageLoader(AdSdkManager.getContext2());
                                    loader.setListener(new AdListener() {});
                                    loader.loadPage(finalPage, "", "", "");
                                } catch (Exception e) {
                                	// If building or loading the page throws, the result is code 1
                                	// with the redirect URL.
                                	new LoadResult(1, redirectUrl);
                                }
                            } else {
                            	new LoadResult(6, redirectUrl);
                            }
                        } else {
                        	// For example, a 404 status becomes 9404.
                        	new LoadResult(requestType + 9000, redirectUrl);
                        }
                    }
                });
            }
        });
    }
}
