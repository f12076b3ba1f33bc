// generated-skeleton
package com.us.imp.down.loader;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class LoaderTask {
    private String title;
    private boolean autoInstall;
    private String name;
    private String packageName;
    private String url;
    private int totalSize;
    private int progress;
    public void setTitle(String v) { this.title = v; }
    public void setAutoInstall(boolean v) { this.autoInstall = v; }
    public void setName(String v) { this.name = v; }
    public void setPackageName(String v) { this.packageName = v; }
    public void setUrl(String v) { this.url = v; }
    public Object setTotalSize(int v) { this.totalSize = v; return null; }
    public Object setProgress(int v) { this.progress = v; return null; }
    public void activate() { }
}
