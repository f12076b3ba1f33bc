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
    public android.content.Context getPackageName() { return null; }
    public Object getTitle() { return null; }
    public void getPriority() { }
    public void getDescription() { }
    public void getImageUrl() { }
    public int getFlags() { return 0; }
    public int getCategory() { return 0; }
    public CharSequence getUrl() { return null; }
}
