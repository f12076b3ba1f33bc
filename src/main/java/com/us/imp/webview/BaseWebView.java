// generated-skeleton
package com.us.imp.webview;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class BaseWebView {
    private Object webViewClient;
    public Object setWebViewClient(Object v) { this.webViewClient = v; return null; }
    public void getSettings() { }
    public void loadUrl(String a0) { }
    public void destroy() { }
}
