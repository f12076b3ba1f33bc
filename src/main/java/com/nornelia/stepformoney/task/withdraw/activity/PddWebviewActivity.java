/*
 * Opens the web page passed in the "url" intent extra inside the inherited WebView screen, with
 * JavaScript enabled, a fixed title and the tab color set. A custom WebView client takes over
 * every http or https navigation, reloads it itself with a Referer header naming the page loaded
 * before, and then remembers the new URL as the next referer. Other schemes go to the parent
 * client. Downloads are passed to an external viewer through an ACTION_VIEW intent, and the back
 * key just finishes the activity.
 */
package com.nornelia.stepformoney.task.withdraw.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.utils.Logger;
import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;

import java.util.HashMap;
import java.util.Map;

public class PddWebviewActivity extends WrapperWebviewActivity {

    String logTag = "PddWebviewActivity";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before loadUrl so the client and download listener are in place for the first page;
        // it uses mWebView, which is expected to exist once super.onCreate has returned.
        initWebView2 ();


        // Read from the same extra key that start() writes.
        String url = getIntent().getStringExtra("url");
        initTabColor(R.color.color_pdd);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        setCenterTitle("拼多多");
    }

    public static void start(Context context, String url){
        Intent intent = new Intent(context, PddWebviewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    private void initWebView2() {
        mWebView.setWebViewClient(new FinanceWebViewClient() {
            // Last loaded page, sent as Referer with the next http(s) request
            String referer = getIntent().getStringExtra("url");

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo(logTag, "shouldOverrideUrlLoading: " + url);

                boolean res;
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                     extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    // Set only after the load call, so each request carries the previous page:
                    // going from A to B sends Referer A, and B becomes the referer for the next
                    // hop.
                    referer = url;
                    // Returning true tells the WebView the navigation is handled, so it does not
                    // load the URL again without the header.
                    res = true;
                } else {
                    res = super.shouldOverrideUrlLoading(view, url);
                }
                return res;
            }

        });


        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }



    @Override
    public void onBackPressed() {
        finish();
    }
}
