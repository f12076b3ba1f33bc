// generated-skeleton
package com.us.imp.internal.loader;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class ConfigStore {
    public static String getInstance() { return null; }
    public static void sync(String a0) { }
    public static class UrlBuilder {
        public void setPlacement(String a0) { }
        public void setOffset(int a0) { }
        public void setSubKey(String a0) { }
        public void setVextVersion(int a0) { }
        public void setExtraFlags(int a0) { }
        public void setPageSize(int a0) { }
        public void setExtraParams(Map<String,String> a0) { }
        public URI build() { return null; }
    }
}
