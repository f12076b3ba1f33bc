// generated-skeleton
package com.us.ads;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class GifDecoder {
    public void read(byte[] a0) { }
    public void read(java.io.InputStream a0) { }
    public int getFrameCount() { return 0; }
    public int isParsed() { return 0; }
    public Object getWidth() { return null; }
    public Object getHeight() { return null; }
    public boolean advance() { return false; }
    public Object nextFrame() { return null; }
    public int getNextDelay() { return 0; }
}
