// generated-skeleton
package com.us.ads;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class GifMovieView {
    public GifMovieView() { }
    private android.widget.RelativeLayout.LayoutParams layoutParams;
    public Object setLayoutParams(android.widget.RelativeLayout.LayoutParams v) { this.layoutParams = v; return null; }
    public boolean loadStream(java.io.InputStream a0) { return false; }
    public GifMovieView(com.us.ads.BrandScreenDetailImageActivity a0) { }
}
