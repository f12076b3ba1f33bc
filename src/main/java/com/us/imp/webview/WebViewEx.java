// generated-skeleton
package com.us.imp.webview;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class WebViewEx {
    private Object webChromeClient;
    private android.webkit.WebViewClient webViewClient;
    private Object parent;
    private int visibility;
    private WebSettings settings;
    public Object setWebChromeClient(Object v) { this.webChromeClient = v; return null; }
    public void setWebViewClient(android.webkit.WebViewClient v) { this.webViewClient = v; }
    public Object getParent() { return parent; }
    public void setVisibility(int v) { this.visibility = v; }
    public WebSettings getSettings() { return settings; }
    public boolean canGoBack() { return false; }
    public void goBack() { }
    public void removeJavascriptInterface(String a0) { }
    public Object init() { return null; }
    public void removeAllViews() { }
    public void destroy() { }
    public void postUrl(String a0, byte[] a1) { }
    public void loadUrl(String a0) { }
    public void loadData(String a0, String a1, Object a2) { }
}
