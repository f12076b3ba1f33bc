package com.cmcm.ad.ui.view.widget;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Frames and frame delays of a GIF, read with gif-drawable.
 */
public class GifDecoder {

    private GifDrawable drawable;

    /** Reads the GIF; an unreadable stream leaves no frames. */
    public void read(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            drawable = new GifDrawable(in.markSupported() ? in : new BufferedInputStream(in));
        } catch (IOException e) {
            drawable = null;
        }
    }

    public int getFrameCount() {
        return drawable == null ? 0 : drawable.getNumberOfFrames();
    }

    public Bitmap getFrame(int index) {
        if (drawable == null || index < 0 || index >= drawable.getNumberOfFrames()) {
            return null;
        }
        return drawable.seekToFrameAndGet(index);
    }

    /** Delay of the frame in milliseconds. */
    public int getDelay(int index) {
        if (drawable == null || index < 0 || index >= drawable.getNumberOfFrames()) {
            return 0;
        }
        return drawable.getFrameDuration(index);
    }
}
