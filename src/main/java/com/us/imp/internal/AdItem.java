// generated-skeleton
package com.us.imp.internal;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class AdItem {
    public AdItem() { }
    private String packageName;
    private String title;
    private int priority;
    private String description;
    private String imageUrl;
    private int flags;
    private int category;
    private String url;
    public String getPackageName() { return packageName; }
    public String getTitle() { return title; }
    public int getPriority() { return priority; }
    public String getDescription() { return description; }
    public String getImageUrl() { return imageUrl; }
    public int getFlags() { return flags; }
    public int getCategory() { return category; }
    public String getUrl() { return url; }
    public AdItem(Object a0, android.content.Context a1, android.content.Context a2, Object a3, Object a4, Object a5, int a6, Object a7) { }
    public AdItem(Object a0, CharSequence a1, android.content.Context a2, Object a3, Object a4, Object a5, int a6, int a7) { }
    public AdItem(String a0, String a1, String a2, int a3, String a4, String a5, int a6, String a7) { }
}
