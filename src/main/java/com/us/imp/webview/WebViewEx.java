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
    public boolean canGoBack() { return false; }
    public void goBack() { }
    public Object setWebChromeClient(Object a0) { return null; }
    public void setWebViewClient(android.webkit.WebViewClient a0) { }
    public void removeJavascriptInterface(String a0) { }
    public Object init() { return null; }
    public Object getParent() { return null; }
    public void removeAllViews() { }
    public void destroy() { }
    public void postUrl(String a0, byte[] a1) { }
    public void loadUrl(String a0) { }
    public void loadData(String a0, String a1, Object a2) { }
    public void setVisibility(int a0) { }
    public WebSettings getSettings() { return null; }
}
