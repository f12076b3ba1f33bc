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
    private String instance;
    public static String getInstance() { return null; }
    public static void sync(String a0) { }
    public static class UrlBuilder {
        private String placement;
        private int offset;
        private String subKey;
        private int vextVersion;
        private int extraFlags;
        private int pageSize;
        private Map<String,String> extraParams;
        public void setPlacement(String v) { this.placement = v; }
        public void setOffset(int v) { this.offset = v; }
        public void setSubKey(String v) { this.subKey = v; }
        public void setVextVersion(int v) { this.vextVersion = v; }
        public void setExtraFlags(int v) { this.extraFlags = v; }
        public void setPageSize(int v) { this.pageSize = v; }
        public void setExtraParams(Map<String,String> v) { this.extraParams = v; }
        public URI build() { return null; }
    }
}
