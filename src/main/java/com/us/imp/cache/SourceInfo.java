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
    public com.us.utils.HttpUtils.FetchTask url;
    public Object length;
    public Object mime;
    public SourceInfo(String a0, long a1, String a2) { }
}
