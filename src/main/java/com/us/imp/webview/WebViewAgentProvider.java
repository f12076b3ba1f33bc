// generated-skeleton
package com.us.imp.webview;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class WebViewAgentProvider {
    public static String getDefaultUserAgent(android.content.Context a0) { return null; }
}
