/*
 * Plays a cached VAST video in a small TextureView overlay added to a given container, and hands
 * the ad to a full-screen activity when it is tapped. The constructor does all view setup on the
 * UI thread: it inflates the layout, creates the player and sets volume and aspect ratio from the
 * reporter's model. updateVisibility(2, ...) calls startPlayback(), which opens the player only
 * once the surface texture exists; otherwise playRequested makes onSurfaceTextureAvailable() start
 * it later. Any other state hides the view, saves the position into the reporter and releases the
 * player. The reporter's isViewable() flag works as a finished marker: when set, playback is
 * skipped and stop() is used instead of pause().
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.report.DimensionUtils;
import com.us.api.R;
import com.us.imp.cache.VastVideoCache;
import com.us.utils.ThreadUtils2;

import java.io.FileInputStream;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VastSmallView extends RelativeLayout implements TextureView.SurfaceTextureListener,
		View.OnClickListener{

	private Context context;
	private VastErrorReporter listener;
	private com.us.ads.VastAd videoData;
	private SurfaceMediaPlayer mediaPlayer;
	/**
	 * duration is read from the player once it is prepared. currentPosition is read once at start,
	 * then advanced by 100 ms per progress tick instead of being re-read. It is the value saved as
	 * the playback position.
	 */
	private int duration = 0, currentPosition = 0;
	private VastTextureView textureView;
	private SurfaceTexture surfaceTexture;

	/**
	 * Lets PAUSE fire at most once per start. It is cleared each time startPlayback() finds a
	 * surface.
	 */
	private boolean pauseReported;
	private ViewGroup container;

	private Handler handler;

	/**
	 * These two flags tie startPlayback() to the asynchronous surface: a request made before the
	 * surface exists is remembered and run again in onSurfaceTextureAvailable().
	 */
	private boolean surfaceReady = false;
	private boolean playRequested = false;

	private LinearLayout closeLayout;
	private boolean smallViewClicked;
	
	public final boolean getSmallViewClicked() {
		return this.smallViewClicked;
	}

	public final void setSmallViewClicked(boolean clicked) {
		this.smallViewClicked = clicked;
	}

	private void startPlayback() {

		// An ad already counted as viewed is hidden (state 1) instead of played, with SDK tracking
		// switched on.
		if (listener.isViewable()){
			listener.setSdkTracking(true);
			updateVisibility(1, false);
		}else {
			playRequested = true;

			if (surfaceTexture != null) {
				pauseReported = false;

				if (surfaceReady) {
					try {
						// reset() first so the data source can be set again on a later start. The
						// cached file for the video URL is passed by descriptor, and the stream is
						// closed in finally even if setDataSource throws.
						mediaPlayer.reset();
						mediaPlayer.attachSurfaceTexture(surfaceTexture);
						FileInputStream fileInputStream = new FileInputStream(VastVideoCache.getCachePath(videoData.getVideoUrl(context)));
						try {
							mediaPlayer.setDataSource(fileInputStream.getFD());
						} finally {
							fileInputStream.close();
						}
						mediaPlayer.prepare();
						mediaPlayer.setWakeMode(context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer player) {
								//seek to skip position if any
								VastSmallView.this.mediaPlayer.seekTo(VastSmallView.this.listener.getPlaybackPosition());
								VastSmallView.this.mediaPlayer.start();

								duration = VastSmallView.this.mediaPlayer.getDuration();
								currentPosition = VastSmallView.this.mediaPlayer.getCurrentPosition();

								handler.post(new Runnable() {
									@Override
									public void run() {
										// The ticker stops once the player is released (null), the
										// ad becomes viewable, or the view is GONE.
										if (mediaPlayer != null && !listener.isViewable()) {
											if (getVisibility() == View.GONE) {
												return;
											}
											// Dividing both values by 1000 cancels out, so this is
											// currentPosition / duration. Example: 6000 / 20000 =
											// 0.3 fires FIRSTQUARTILE, and this repeats on every
											// tick while the ratio stays in that band. A zero
											// duration gives Infinity or NaN, which matches no
											// band.
											float progress = (currentPosition * 1.0f / 1000) / (duration * 1.0f / 1000);
											if (progress >= 0.25f && progress < 0.5f) {
												listener.fireEvent(VastErrorReporter.TrackingEvent.FIRSTQUARTILE, duration, currentPosition);
											} else if (progress >= 0.5f && progress < 0.75f) {
												listener.fireEvent(VastErrorReporter.TrackingEvent.MIDPOINT, duration, currentPosition);
											} else if (progress >= 0.75f && progress <= 1f) {
												listener.fireEvent(VastErrorReporter.TrackingEvent.THIRDQUARTILE, duration, currentPosition);
											}
											if(handler != null){
												handler.postDelayed(this, 100);
											}
											// Advanced after the next tick is posted, so the next
											// run sees the position 100 ms later.
											currentPosition = currentPosition + 100;
										}
									}
								});
							}
						});
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer player) {
								// When playback ends on an ad not yet viewed, it is marked
								// viewable with the full duration and the view is hidden.
								if (!VastSmallView.this.listener.isViewable()) {
									VastSmallView.this.listener.updateViewable(true, duration, true);
									VastSmallView.this.listener.setSdkTracking(true);
									VastSmallView.this.updateVisibility(1, false);
								}
							}
						});
					} catch (Exception e) {
						Log.e("stacktrace_tag", "stackerror:", e);
						VastErrorReporter.reportError(videoData, 405);
					}
				}
			}
		}


	}

	public VastSmallView(final Context context, ViewGroup container, VastErrorReporter listener) {
		super(context);
		this.context = context;
		this.container = container;
		this.listener = listener;

		// Runs on the UI thread because it inflates views and builds a main-looper Handler.
		// handler, mediaPlayer and textureView stay null until this runnable has run. With a null
		// reporter, only the view is added to the container.
		ThreadUtils2.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (VastSmallView.this.listener != null){

					VastSmallView.this.handler = new Handler(Looper.getMainLooper());

					View root = inflate(VastSmallView.this.context, R.layout.cm_vast_small_view, VastSmallView.this);
					VastSmallView.this.mediaPlayer = new SurfaceMediaPlayer();
					VastSmallView.this.textureView = (VastTextureView) root.findViewById(R.id.vast_small_ad);
					VastSmallView.this.closeLayout = (LinearLayout) root.findViewById(R.id.vast_small_view_close);
					VastSmallView.this.closeLayout.setOnClickListener(VastSmallView.this);
					root.findViewById(R.id.vast_small_view_root).setOnClickListener(VastSmallView.this);
					VastSmallView.this.textureView.setSurfaceTextureListener(VastSmallView.this);
					VastSmallView.this.videoData = VastSmallView.this.listener.getVastModel();
					VastSmallView.this.listener.setSdkTracking(false);
					VastSmallView.this.setSmallViewClicked(false);

					//set audio
					if (VastSmallView.this.listener.getAutoplay()) {
						//mute on autoplay
						mediaPlayer.setVolume(0.0F, 0.0F);
					}else{
						// Plays at the device's current volume ratio. Example: volume 6 of a
						// maximum 15 gives 0.4 on both channels.
						float maxVolume = DimensionUtils.getMaxVolume(VastSmallView.this.context);
						float curVolume = DimensionUtils.getCurrentVolume(VastSmallView.this.context);
						float v = curVolume / maxVolume;
						mediaPlayer.setVolume(v, v);
					}


					if (VastSmallView.this.videoData != null) {
						com.us.ads.VastAd.MediaFile mediaFile = videoData.selectMediaFile(context);
						if (mediaFile != null) {
							int videoWidth = mediaFile.getVideoWidth();
							int videoHeight = mediaFile.getVideoHeight();

							AspectRatioRelativeLayout aspectRatioRelativeLayout = (AspectRatioRelativeLayout) root.findViewById(R.id.vast_small_aspect_ratio);
							// Example: a 640x360 media file gives a ratio of about 1.78. If no
							// media file is selected, error code 403 is reported instead.
							aspectRatioRelativeLayout.setAspectRatio(videoWidth / (float) videoHeight);
						} else {
							VastErrorReporter.reportError(videoData, 403);
						}
					}
				}

				if (VastSmallView.this.container != null) {
					VastSmallView.this.container.addView(VastSmallView.this);
				}
			}

		});

	}


	/**
	 * Every click sets the clicked flag and switches SDK tracking on before hiding. The close
	 * button hides with pause reporting. A tap on the root hides without it, opens the full-screen
	 * activity and fires FULL_SCREEN with the last counters.
	 */
	public void onClick(View view) {
		 int id = view.getId();
		setSmallViewClicked(true);

		if (id == R.id.vast_small_view_close) {
			//关闭按钮
			this.listener.setSdkTracking(true);
			this.updateVisibility(1, true);
		}else if (id == R.id.vast_small_view_root) {
			//点击
			this.listener.setSdkTracking(true);
			this.updateVisibility(1, false);

			if (VastSmallView.this.context != null) {
				Intent intent = new Intent(this.context, FullScreenVideoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("VastSmallView", true);
				// The reporter is handed over through a static setter before startActivity, so the
				// activity has it when it starts.
				FullScreenVideoActivity.setController(listener);
				this.context.startActivity(intent);
			}
			this.listener.fireEvent(VastErrorReporter.TrackingEvent.FULL_SCREEN, duration, currentPosition);
		}
	}

	// state 2 shows the view and starts playback; any other value hides it and stops playback
	public final void updateVisibility(final int state, boolean reportPause) {
		final boolean rp = reportPause;
		// Posted to the UI thread because it changes view visibility and drives the player.
		ThreadUtils2.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (state == 2) {
					VastSmallView.this.setVisibility(View.VISIBLE);
					if (VastSmallView.this.container != null) {
						container.setVisibility(View.VISIBLE);
					}

					VastSmallView.this.startPlayback();
				} else {
					VastSmallView.this.setVisibility(View.GONE);
					if (VastSmallView.this.container != null) {
						VastSmallView.this.container.setVisibility(View.GONE);
					}

					if (VastSmallView.this.mediaPlayer != null) {
						VastSmallView.this.listener.setProgressEnabled(false);
						// A viewed ad is stopped. Otherwise the player pauses, and PAUSE fires
						// only when reportPause is set, it was not already reported, and the
						// reporter's getEnabled() is false.
						if (VastSmallView.this.listener.isViewable()) {
							VastSmallView.this.mediaPlayer.stop();
						} else {
							VastSmallView.this.mediaPlayer.pause();
							if (rp) {
								if (!VastSmallView.this.pauseReported && !VastSmallView.this.listener.getEnabled()) {
									VastSmallView.this.pauseReported = true;
									VastSmallView.this.listener.fireEvent(VastErrorReporter.TrackingEvent.PAUSE, duration, currentPosition);
								}
							}
						}
						// The position is saved before release, so the next onPrepared seeks back
						// to it.
						VastSmallView.this.listener.setPlaybackPosition(VastSmallView.this.currentPosition);
						if (VastSmallView.this.container != null) {
							VastSmallView.this.container.setVisibility(View.GONE);
						}

						VastSmallView.this.releasePlayer();
					}
				}
			}
		});
	}

	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The surface is kept only once the player exists. A play request made earlier starts now,
		// and tracking is switched back off afterwards.
		if (null != mediaPlayer){
			this.surfaceTexture = surface;
			surfaceReady = true;

			if(playRequested){
				startPlayback();
				listener.setSdkTracking(false);
			}
		}

	}

	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

	}

	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		surfaceReady = false;
		this.surfaceTexture = null;
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}

	/**
	 * After release the field is null, so later hides skip player work and the progress ticker
	 * ends at its next run.
	 */
	private void releasePlayer() {
		if (null != mediaPlayer) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Drops the player, handler, reporter and surface. The ticker sees the null player and does
	 * not repost.
	 */
	public final void destroy() {
		releasePlayer();
		handler = null;
		listener = null;
		surfaceTexture = null;
	}
}
