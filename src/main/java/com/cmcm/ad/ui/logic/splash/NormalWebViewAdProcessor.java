/*
 * Prepares an HTML splash ad from a cached zip file. setAdData unzips the archive into a folder
 * beside it, named by the file's hash, records the index page path and signals ready.
 * onAdDataReady configures the bound WebView, exposes a JavaScript bridge named client and loads
 * the page through a file URL, keeping the view invisible until the first page finishes. The
 * bridge turns page calls into operator codes sent through the base class listener, and a click
 * destroys the WebView.
 */
package com.cmcm.ad.ui.logic.splash;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.data.dataProvider.adlogic.util.FileHasher;
import com.cmcm.ad.ui.util.WebResourceUtils;
import com.cmcm.ad.ui.util.ZipUtils;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;

import java.io.File;

/**
 * 标准网页开机页广告
 */

public class NormalWebViewAdProcessor extends BaseSplashProcessor {
    /**
     * Set only once an index page has been found; setupWebView loads nothing while it is empty.
     */
    private String htmlPath;

    private WebView webView;
    /**
     * Makes sure the view is made visible just once, even if onPageFinished fires again.
     */
    private boolean pageFinished;

    /**
     * Page script calls these methods as client.method(). They run on a WebView thread rather than
     * the UI thread, so operators are routed through the base class main-thread handler.
     */
    class WebViewAdClient {
        private NativeAd adData;
        public WebViewAdClient(NativeAd adData){
            this.adData = adData;
        }
        @JavascriptInterface
        public void jumpHomePage() {
            notifyAdOperator(5);
        }

        @JavascriptInterface
        public void stopEnterHome(){
            notifyAdOperator(4);
        }

        @JavascriptInterface
        public void adClick() {
            // Records the click on the ad model before sending operator 0.
            if (adData != null) {
                adData.onAdClick();
            }
            notifyAdOperator(0);
        }

        @JavascriptInterface
        public void report(String key, String val) {
        }
    }

    @Override
    public void onAdDataReady(NativeAd ad) {
        // Setup happens here and not in setAdData, so the WebView must be set before this call.
        super.onAdDataReady(ad);
        setupWebView(ad);
    }

    @Override
    public void setAdData(NativeAd ad, AdResPrepareListener listener) {
        super.setAdData(ad, listener);
        if(ad == null){
            reportError(10000);
            return;
        }
        loadLocalHtml(ad);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView(final NativeAd ad) {
        // Without a bound WebView this reports 10004 and the page is never loaded.
        if (webView == null) {
            reportError(10004);
            return;
        }
        // Kept hidden until onPageFinished so a partly rendered page is not shown.
        webView.setVisibility(View.INVISIBLE);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        // File access stays on so the local page can load, but scripts on file URLs may not read
        // other files or access other origins.
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.addJavascriptInterface(new WebViewAdClient(ad), "client");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (!pageFinished) {
                    pageFinished = true;
                    NormalWebViewAdProcessor.this.webView.setVisibility(View.VISIBLE);
                }
            }
        });

        if (!TextUtils.isEmpty(htmlPath)) {
            webView.loadUrl("file://" + htmlPath);
        }
    }


    /**
     * 加载本地Html网页
     */
    private void loadLocalHtml(NativeAd ad) {
        // Hashing and unzipping run on the same thread that called setAdData.
        String zipPath = ad.getLocalCachedResourcePath();
        if(TextUtils.isEmpty(zipPath)){
            reportError(10002);
            return;
        }
        File zipFile = new File(zipPath);
        // 解压缩的路径
        File zipParent = zipFile.getParentFile();
        // The zip's parent folder must exist because extraction happens inside it; otherwise 10002
        // is reported.
        if(zipParent == null || !zipParent.exists()){
            reportError(10002);
            return;
        }
        String zipFileMD5 = FileHasher.computeHash(zipPath);
        // For example, /cache/ad.zip with hash h extracts to /cache/h. If an index page is already
        // found there, the unzip is skipped and that page is reused.
        String destFilePath = zipParent.getAbsolutePath() + "/" + zipFileMD5;
        String htmlPath = WebResourceUtils.getIndexPagePath(destFilePath);
        if (TextUtils.isEmpty(htmlPath)) {
            try {
                ZipUtils.unzip(zipPath, destFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            htmlPath = WebResourceUtils.getIndexPagePath(destFilePath);
        }
        if(TextUtils.isEmpty(htmlPath)){
            reportError(10002);
        }else{
            this.htmlPath = htmlPath;
            notifyAdReady();
        }
    }
    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
    }

    @Override
    public void onAdClick() {
        super.onAdClick();

        // Clears cache, form data and history, detaches the view from its parent and destroys it.
        // Setting the field to null makes later calls skip this block.
        if (null != webView) {
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            ViewGroup webParent = (ViewGroup) webView.getParent();
            if (webParent != null) {
                webParent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
