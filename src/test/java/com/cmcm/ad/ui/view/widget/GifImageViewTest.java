package com.cmcm.ad.ui.view.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifImageViewTest {

    /** A one-frame GIF whose frame is shown for a second; getFrame waits for the test when told to. */
    static class OneFrame extends GifDecoder {
        final Semaphore inFrame = new Semaphore(0);
        final Semaphore goOn = new Semaphore(0);
        boolean hold;

        public int getFrameCount() { return 1; }

        public Bitmap getFrame(int index) {
            if (hold) {
                inFrame.release();
                goOn.acquireUninterruptibly();
            }
            return null;
        }

        public int getDelay(int index) { return 1000; }
    }

    private static Object field(GifImageView view, String name, Object value) throws Exception {
        Field f = GifImageView.class.getDeclaredField(name);
        f.setAccessible(true);
        if (value != null) {
            f.set(view, value);
        }
        return f.get(view);
    }

    @Test
    public void aStopFollowedByAStartEndsTheOldThread() throws Exception {
        GifImageView view = new GifImageView(RuntimeEnvironment.getApplication());
        field(view, "decoder", new OneFrame());
        view.startAnimation();
        Thread old = (Thread) field(view, "decodeThread", null);
        view.stopAnimation();
        view.startAnimation();
        old.join(5000);
        boolean oldPlays = old.isAlive();
        view.stopAnimation();
        assertFalse("two threads play the animation", oldPlays);
    }

    @Test
    public void releaseDuringAFrameDoesNotCrashTheThread() throws Exception {
        GifImageView view = new GifImageView(RuntimeEnvironment.getApplication());
        OneFrame gif = new OneFrame();
        gif.hold = true;
        field(view, "decoder", gif);
        view.startAnimation();
        Thread thread = (Thread) field(view, "decodeThread", null);
        final AtomicReference<Throwable> crash = new AtomicReference<>();
        thread.setUncaughtExceptionHandler((t, e) -> crash.set(e));
        gif.inFrame.acquire();
        view.release();
        // recycleTask runs on the main thread while the decode thread is inside the frame
        shadowOf(Looper.getMainLooper()).idle();
        gif.goOn.release();
        thread.join(5000);
        assertNull(String.valueOf(crash.get()), crash.get());
        assertFalse(thread.isAlive());
    }
}
