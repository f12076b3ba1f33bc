// generated-skeleton
package com.us.utils.internal.config;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class ConfigHolder {
    private String key;
    public String getKey() { return key; }
    private static ConfigHolder INSTANCE;
    public static synchronized ConfigHolder getInstance() { if (INSTANCE == null) INSTANCE = new ConfigHolder(); return INSTANCE; }
}
