// generated-skeleton
package com.us.imp.down.loader;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class LoaderManager {
    public static String getInstance(android.content.Context a0) { return null; }
    public static Object initialized;
    public static File toRequest(com.us.imp.down.loader.LoaderTask a0) { return null; }
    public void resumeTask(int a0, String a1) { }
    public void clearNotifications() { }
    public Object startTask(int a0, String a1) { return null; }
}
