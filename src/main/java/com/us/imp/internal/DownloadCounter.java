// generated-skeleton
package com.us.imp.internal;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class DownloadCounter {
    public static int getCount(android.content.Context a0) { return 0; }
    public static void report(android.content.Context a0, int a1) { }
}
