// generated-skeleton
package com.us.imp.webview;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class MarketAppWebActivity {
    public static boolean launch(com.us.imp.internal.DownloadContext a0, Object a1, String a2) { return false; }
    public static boolean launch(com.us.imp.internal.DownloadContext a0, boolean a1, String a2) { return false; }
    public static boolean launch(android.content.Context a0, boolean a1, String a2) { return false; }
}
