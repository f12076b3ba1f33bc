// generated-skeleton
package com.us.imp.cache;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class SourceInfo {
    public SourceInfo() { }
    public String url;
    public long length;
    public String mime;
    public SourceInfo(String a0, long a1, String a2) { }
}
