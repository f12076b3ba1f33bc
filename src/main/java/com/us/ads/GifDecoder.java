package com.us.ads;

import android.graphics.Bitmap;

import pl.droidsonroids.gif.InputSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Frame source for GifImageView: read() parses the GIF, then advance() moves to the next frame
 * (wrapping at the end), nextFrame() renders it and getNextDelay() gives its display time.
 * Decoding is done by the served gif-drawable library.
 */
public class GifDecoder {
    private pl.droidsonroids.gif.GifDecoder gif;
    private int frameIndex = -1;
    private Bitmap frame;

    public int getFrameCount() { return gif == null ? 0 : gif.getNumberOfFrames(); }
    public boolean isParsed() { return gif != null; }
    public int getWidth() { return gif == null ? 0 : gif.getWidth(); }
    public int getHeight() { return gif == null ? 0 : gif.getHeight(); }

    /** The display time in ms of the current frame (100 ms when the GIF gives none). */
    public int getNextDelay() {
        if (gif == null || frameIndex < 0) {
            return 0;
        }
        int delay = gif.getFrameDuration(frameIndex);
        return delay > 0 ? delay : 100;
    }

    public void read(byte[] bytes) throws IOException {
        open(new InputSource.ByteArraySource(bytes));
    }

    public void read(InputStream is) throws IOException {
        open(new InputSource.InputStreamSource(is));
    }

    private void open(InputSource source) throws IOException {
        gif = new pl.droidsonroids.gif.GifDecoder(source);
        frameIndex = -1;
    }

    /** Moves to the next frame; false when nothing was parsed. */
    public boolean advance() {
        int count = getFrameCount();
        if (count <= 0) {
            return false;
        }
        frameIndex = (frameIndex + 1) % count;
        return true;
    }

    /** The current frame as a bitmap (a new bitmap per call: the view may still show the last one). */
    public Bitmap nextFrame() {
        if (gif == null) {
            return null;
        }
        if (frameIndex < 0) {
            frameIndex = 0;
        }
        frame = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_8888);
        gif.seekToFrame(frameIndex, frame);
        return frame;
    }
}
