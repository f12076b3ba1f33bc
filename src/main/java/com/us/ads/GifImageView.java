/*
 * Shows either a static bitmap or an animated GIF whose frames are decoded on a background thread.
 * setGifImage and setBytes parse the data into a GifDecoder, and startDecodeThread launches a
 * DecodeThread that holds the view weakly and runs decodeFrames. That loop advances frames, can
 * pass each through onFrameAvailable, posts it to the main thread and sleeps for the frame delay.
 * The flags running, frameReady and stopped are volatile and shared between threads, and
 * threadLock is held when decodeThread is replaced or cleared. stopAnimation, called on detach or
 * on touch when click-to-stop is set, clears the flags, interrupts the thread and posts
 * finishRunnable to drop the decoder and frame.
 */
package com.us.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.report.listener.AdListener;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class GifImageView extends ImageView implements View.OnTouchListener {

	/**
	 * running keeps the loop going, frameReady allows a single frame pass while not running, and
	 * stopped tells finishRunnable to clean up.
	 */
	private volatile boolean running;
	private volatile boolean frameReady;
	private volatile boolean stopped;
	private DecodeThread decodeThread;
	private volatile GifDecoder decoder;
	private Bitmap currentFrame;
	private final Handler mainHandler = new Handler(
			Looper.getMainLooper());
	/**
	 *  the custom step process;
	 */
	private AdListener onFrameAvailable = null;

	/**
	 * A value above 0 replaces each frame's own delay; the default of -1 uses the GIF delays.
	 */
	private long framesDisplayDuration = -1;
	private boolean clickToStop;
	private AdListener onAnimationStop = null;
	private AdListener onAnimationStart = null;
	private Object threadLock = new Object();

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * show Gif
	 */
	public void setGifImage(Object gif) {
		if (null == gif) {
			return;
		}
		if (gif instanceof Bitmap) {
			setImageBitmap((Bitmap) gif);
			setScaleType(ImageView.ScaleType.FIT_XY);
		} else if (gif instanceof InputStream) {
			// Setting running first makes setBytes start the loop; if running was cleared in the
			// meantime, it is set again and the thread restarted.
			running = true;
			setBytes((InputStream) gif);
			if (!running) {
				running = true;
				startDecodeThread();
			}
		}
	}

	public void setBytes(byte[] bytes) {
		stopped = false;
		// On a parse failure the decoder stays null and no thread starts.
		decoder = new GifDecoder();
		try {
			decoder.read(bytes);
		} catch (Exception e) {
			decoder = null;
			Log.e("GifDecoderView", e.getMessage(), e);
			return;
		}
		if (running) {
			startDecodeThread();
		} else {
			startAnimationIfReady();
		}
	}

	/**
	 * read is
	 */
	public void setBytes(InputStream is) {
		stopped = false;
		decoder = new GifDecoder();
		try {
			decoder.read(is);
		} catch (Exception e) {
			decoder = null;
			Log.e("GifDecoderView", e.getMessage(), e);
			return;
		}
		if (running) {
			startDecodeThread();
		} else {
			startAnimationIfReady();
		}
	}

	public long getFramesDisplayDuration() {
		return framesDisplayDuration;
	}

	public void setFramesDisplayDuration(long framesDisplayDuration) {
		this.framesDisplayDuration = framesDisplayDuration;
	}

	private void startAnimationIfReady() {
		// With no loop running, a parsed GIF that has frames gets one pass through frameReady,
		// which draws a single frame and stops.
		if (decoder.getFrameCount() != 0 && decoder.isParsed() && !running) {
			frameReady = true;
			startDecodeThread();
		}
	}

	private final Runnable showFrameRunnable = new Runnable() {
		@Override
		public final void run() {
			// Runs on the main thread and skips recycled bitmaps.
			if (currentFrame != null && !currentFrame.isRecycled()) {
				setImageBitmap(currentFrame);
			}
		}
	};

	/**
	 * stop animation
	 */
	private void stopAnimation() {
		// Flags are cleared before the interrupt so that the loop exits after its interrupted
		// sleep; release drops the thread's weak reference.
		running = false;
		frameReady = false;
		stopped = true;
		running = false;
		synchronized (threadLock) {
			if (decodeThread != null) {
				decodeThread.interrupt();
				decodeThread.release();
				decodeThread = null;
			}
		}
		mainHandler.post(finishRunnable);
	}

	private final Runnable finishRunnable = new Runnable() {
		@Override
		public final void run() {
			// This does nothing if a new setBytes reset stopped before it ran.
			if (!stopped) {
				return;
			}
			currentFrame = null;
			decoder = null;
			synchronized (threadLock) {
				decodeThread = null;
			}
			stopped = false;
		}
	};

	public int getGifWidth() {
		return decoder.getWidth();
	}

	public int getGifHeight() {
		return decoder.getHeight();
	}

	public final void decodeFrames() {
		while (running || frameReady) {
			// A local copy is used because finishRunnable can set decoder to null on the main
			// thread while the loop runs.
			final GifDecoder gifDecoder = decoder;
			if (gifDecoder == null) {
				break;
			}
			boolean advance = gifDecoder.advance();

			long time = 0;
			try {
				long start = System.nanoTime();
				currentFrame = gifDecoder.nextFrame();
				if (onFrameAvailable != null) {

					currentFrame = onFrameAvailable.processFrame();
				}
				// Decode time in ms is subtracted from the frame delay, so a 100 ms delay with 30
				// ms of decoding sleeps 70 ms; a fixed framesDisplayDuration is used instead, but
				// only when that difference is positive.
				time = (System.nanoTime() - start) / 1000000;
				mainHandler.post(showFrameRunnable);
			} catch (ArrayIndexOutOfBoundsException
					| IllegalArgumentException ex) {
				Log.w("GifDecoderView", ex);
			}

			// Cleared after the first pass, so a pass that is not running shows exactly one frame.
			frameReady = false;
			// The loop ends when the decoder has no next frame or the animation was stopped.
			if (!running || !advance) {
				running = false;
				break;
			}
			try {
				int dt = (int) (gifDecoder.getNextDelay() - time);
				if (dt > 0) {
					Thread.sleep(framesDisplayDuration > 0 ? framesDisplayDuration
							: dt);
				}
			} catch (InterruptedException ignored) {
			}
			if (!running) {
				break;
			}
		}
		if (stopped) {
			mainHandler.post(finishRunnable);
		}
		synchronized (threadLock) {
			// It clears the reference only if it still points to this thread, so a newer thread is
			// not lost.
			if (decodeThread == Thread.currentThread()) {
				decodeThread = null;
			}
		}
	}

	public AdListener getOnFrameAvailable() {
		return onFrameAvailable;
	}

	public void setOnFrameAvailable(AdListener onFrameAvailable) {
		this.onFrameAvailable = onFrameAvailable;
	}

	public void setClickStop(boolean clickStop) {
		this.clickToStop = clickStop;
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			if (clickToStop) {
				stopAnimation();
			}
		}

		// Returns false so that the touch still reaches click handling.
		return false;
	}

	public AdListener getOnAnimationStop() {
		return onAnimationStop;
	}

	public void setOnAnimationStop(AdListener onAnimationStop) {
		this.onAnimationStop = onAnimationStop;
	}

	public void setOnAnimationStart(AdListener onAnimationStart) {
		this.onAnimationStart = onAnimationStart;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}

	/**
	 * start Thread
	 */
	private void startDecodeThread() {
		// A thread starts only with a decoder, with running or frameReady set, and with no thread
		// already recorded.
		if ((running || frameReady) && decoder != null && decodeThread == null) {
			synchronized (threadLock) {
				decodeThread = new DecodeThread(GifImageView.this);
				decodeThread.start();
			}
		}
	}

	static final class DecodeThread extends Thread {
		/**
		 * The weak reference keeps the thread from holding the view alive; if the view is gone,
		 * run does nothing.
		 */
		private WeakReference<GifImageView> viewRef;

		public DecodeThread(GifImageView view) {
			if (view != null) {
				viewRef = new WeakReference<GifImageView>(view);
			}
		}

		@Override
		public final void run() {
			super.run();
			if (viewRef != null) {
				GifImageView gifImageView = viewRef.get();
				if (gifImageView != null) {
					gifImageView.decodeFrames();
				}
			}
		}

		/**
		 *  release viewRef
		 */
		public final void release() {
			if (viewRef != null) {
				viewRef.clear();
				viewRef = null;
			}
		}
	}

}
