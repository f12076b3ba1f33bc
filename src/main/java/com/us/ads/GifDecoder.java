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
    private int frameCount;
    private boolean parsed;
    private int width;
    private int height;
    private int nextDelay;
    public int getFrameCount() { return frameCount; }
    public boolean isParsed() { return parsed; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getNextDelay() { return nextDelay; }
    public void read(byte[] a0) { }
    public void read(java.io.InputStream a0) { }
    public boolean advance() { return false; }
    public android.graphics.Bitmap nextFrame() { return null; }
}
