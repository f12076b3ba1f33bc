// generated-skeleton
package com.us.ad.downloader.listener;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class DownloadListenerRegistry {
    private String instance;
    public static String getInstance() { return null; }
}
