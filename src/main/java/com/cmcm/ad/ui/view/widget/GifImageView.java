/*
 * Plays an animated GIF in an ImageView: GifDecoder holds the decoded frames, a background thread
 * running run walks them with each frame's delay, and handler posts every bitmap change to the
 * main thread. A thread starts only when a decoder is loaded and running is set (shouldStart), so
 * a load and a call to startAnimation or setRepeatParams are both needed, in either order;
 * loadFromPath itself never starts a thread. stopAnimation ends playback by clearing decodeThread,
 * and release also posts recycleTask to free the frame and reset state.
 */
package com.cmcm.ad.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * display a gif image
 * 
 */
public class GifImageView extends ImageView implements Runnable {
    private static final String TAG = "GifDecoderView";

    private volatile GifDecoder decoder;

    /**
     * Set by the decode thread to each frame in turn and read on the main thread by showFrameTask.
     */
    private Bitmap currentFrame;
    private volatile boolean running;
    /**
     * Set by release and cleared by recycleTask; a decode thread that starts in between only posts
     * recycleTask and exits.
     */
    private volatile boolean released;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 每次暂停前连续播放的次数。
     */
    private int repeatCount = 0;
    /**
     * 播放结束后暂停的秒数，0为不暂停。
     */
    private int pauseSeconds = 0;
    /**
     * The thread that owns playback; run keeps looping only while this still points at itself, so
     * clearing or replacing it stops an older thread.
     */
    private volatile Thread decodeThread;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final Runnable showFirstFrameTask = new Runnable() {
        @Override
        public void run() {
            if (decoder != null && decoder.getFrame(0) != null) {
                setImageBitmap(decoder.getFrame(0));
            }
        }
    };

    private final Runnable showFrameTask = new Runnable() {
        @Override
        public void run() {
            // Skips a bitmap that recycleTask has already recycled, since a frame post may arrive
            // after release.
            if (currentFrame != null && !currentFrame.isRecycled()) {
                setImageBitmap(currentFrame);
            }
        }
    };

    /**
     * Runs on the main thread after release; clearing decoder and decodeThread and unsetting
     * released lets the view be loaded and started again.
     */
    private final Runnable recycleTask = new Runnable() {

        @Override
        public void run() {
            if (currentFrame != null) {
                currentFrame.recycle();
            }
            currentFrame = null;
            decoder = null;
            decodeThread = null;
            released = false;
        }
    };

    /**
     * 是否可以播放，用于控制暂停间隔。
     */
    private volatile boolean readyToPlay = true;

    /**
     * 
     * @param path
     *            图片所在的全路径。
     * @return true 加载成功，false 加载失败。
     */
    public boolean loadFromPath(String path) {
        boolean result = false;
        // An existing decoder is kept, so a second call with another path only shows the already
        // loaded GIF's first frame.
        if (decoder == null) {
            try {
                decoder = new GifDecoder();
                decoder.read(new FileInputStream(new File(path)));
            } catch (OutOfMemoryError e) {
                decoder = null;
                Log.e(TAG, e.getMessage(), e);
            } catch (FileNotFoundException e) {
                decoder = null;
                Log.e(TAG, e.getMessage(), e);
            }
        }

        if (decoder != null) {
            Bitmap bm = decoder.getFrame(0);
            if (bm != null) {
                setImageBitmap(bm);
                result = true;
            }
        }

        return result;
    }

    public synchronized void setGitFilePath(String fileName) throws Exception {

        // A null or empty name is ignored; a missing file throws FileNotFoundException to the
        // caller.
        if (!TextUtils.isEmpty(fileName))
            setInputStream(new FileInputStream(new File(fileName)));
    }

    public void setGifImageResource(int id) throws Exception {

        setInputStream(getResources().openRawResource(id));

    }

    private void setInputStream(InputStream is) {
        // Unlike loadFromPath, this always replaces the decoder; a thread already running keeps
        // playing the decoder it captured when it started.
        decoder = new GifDecoder();
        try {
            decoder.read(is);
        } catch (OutOfMemoryError e) {
            decoder = null;
            Log.e(TAG, e.getMessage(), e);
            return;
        }
        if (shouldStart()) {
            decodeThread = new Thread(this);
            decodeThread.start();
        }

    }

    public void setRepeatParams(int repeat, int pauseSeconds) {

        this.repeatCount = repeat;
        this.pauseSeconds = pauseSeconds;

        running = true;

        if (shouldStart()) {
            decodeThread = new Thread(this);
            decodeThread.start();
        }
    }

    public void startAnimation() {
        running = true;

        if (shouldStart()) {
            decodeThread = new Thread(this);
            decodeThread.start();
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    public void stopAnimation() {
        running = false;
        if (decodeThread != null) {
            // The interrupt cuts the current frame sleep short. Clearing decodeThread ends that
            // thread's loop and lets shouldStart create a new thread.
            decodeThread.interrupt();
            decodeThread = null;
        }
    }

    /**
     * 停止播放，并释放资源。
     */
    public void release() {
        running = false;
        // recycleTask goes through the same handler, so frame posts already queued run before the
        // bitmap is recycled.
        released = true;
        stopAnimation();
        handler.post(recycleTask);
    }

    private boolean shouldStart() {
        return running && decoder != null && decodeThread == null;
    }

    /**
     * 是否已经停止播放。
     */
    public boolean isStopped() {
        return decoder != null && decodeThread == null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        if (released) {
            handler.post(recycleTask);
            return;
        }

        // The loop reads frames only from this local copy, so the field being replaced does not
        // change what this thread plays.
        final GifDecoder gifDecoder = decoder;
        if (gifDecoder == null) {
            return;
        }

        final int len = gifDecoder.getFrameCount();
        int repeatIndex = 0;

        do {
            // During a pause the loop spins here without sleeping; continue jumps to the while
            // condition, so stopAnimation still ends it, and the delayed callback below resumes
            // play.
            if (!readyToPlay) {
                continue;
            }

            int i = 0;
            repeatIndex++;

            // These checks run before every frame, so stop or release ends a pass early, and a
            // thread that stopAnimation has let go of ends even if a new start set running again.
            for (; i < len && running && decoder != null
                    && decodeThread == Thread.currentThread(); i++) {
                currentFrame = gifDecoder.getFrame(i);
                final int t = gifDecoder.getDelay(i);
                handler.post(showFrameTask);
                // A frame with no positive delay is shown for 300 ms.
                long delay = t > 0 ? t : 300;
                try {
                    Thread.sleep(delay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With repeatCount 2 and pauseSeconds 3, two passes play, frame 0 is shown and the
            // loop waits 3 s; a repeatCount of 0 or 1 pauses after every pass, and pauseSeconds 0
            // never pauses.
            if (repeatIndex >= repeatCount && pauseSeconds != 0) {
                readyToPlay = false;
                handler.post(showFirstFrameTask);
                // 将标志位设为true
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        readyToPlay = true;
                    }
                }, pauseSeconds * 1000);
                repeatIndex = 0;
            }

        } while (running && decodeThread == Thread.currentThread());
    }
}
