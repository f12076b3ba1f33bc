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
    public void getSettings() { }
    public Object setWebViewClient(Object a0) { return null; }
    public void loadUrl(String a0) { }
    public void destroy() { }
}
