/*
 * Plays a cached VAST video ad full screen on a TextureView, driven by a static controller that
 * must be set before the activity starts. onCreate reads the ad model from the controller, sizes
 * the container to the chosen media file and sets up the wifi and time labels. Playback begins
 * only after both onResume and onSurfaceTextureAvailable have run, since whichever comes second is
 * the one whose startPlayback call gets past the check. While the video plays, a handler polls the
 * position every second to fire quartile events and update a countdown. Pause, screen-off, volume
 * and click paths save the position and fire tracking events through the controller, and onDestroy
 * releases the player and clears the static controller.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdSdkManager;
import com.us.api.R;
import com.us.api.AdConstants.AdEvent;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.NetworkHelper;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FullScreenVideoActivity extends Activity implements
		TextureView.SurfaceTextureListener, View.OnClickListener {
	
	/**
	 *  the controller of vast ad
	 */
	private static VastErrorReporter controller;
	private SurfaceMediaPlayer mediaPlayer;
	private SurfaceTexture surfaceTexture;
	
	/**
	 *  the ad data
	 */
	private com.us.ads.VastAd adData;
	/**
	 * surfaceReady and resumed together gate startPlayback, so the order of the surface callback
	 * and onResume does not matter.
	 */
	private boolean surfaceReady = false;
	private boolean resumed = false;
	private boolean muted = false;
	private ImageView volumeIcon;
	private TextView timeText;
	private ImageView coverImage;
	
	/**
	 * current position in the video
	 */
	private int currentPosition;
	
	/**
	 *  total duration of video
	 */
	private int duration;
	private Handler handler;
	private boolean smallView = false;
	private ScreenReceiver screenReceiver = null;


	/**
	 * Shared by every instance; it must be set before launch or onCreate finishes immediately, and
	 * onDestroy sets it back to null, so each launch needs a new call.
	 */
	public static void setController(VastErrorReporter binder) {
		controller = binder;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm_activity_new_screen_video);
		// Without a controller there is no ad model, so the activity closes right after inflating
		// its layout.
		if (controller == null) {
			finish();
			return;
		}
		adData = controller.getVastModel();
		if (adData == null) {
			finish();
			return;
		}
		
		// When the intent extra is true, back presses and root-view taps close the activity
		// without marking the controller fullscreen.
		smallView = getIntent().getBooleanExtra("VastSmallView", false);
		handler = new Handler();
		mediaPlayer = new SurfaceMediaPlayer();
		screenReceiver = new ScreenReceiver();
		// Screen, volume and home-key callbacks arrive through ScreenReceiver; onDestroy
		// unregisters it with removeController.
		VastReceiver.addListener(screenReceiver);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		findViewById(R.id.root_view).setOnClickListener(this);
		findViewById(R.id.rl_wifi_tag).setVisibility(View.VISIBLE);
		findViewById(R.id.learn_more).setOnClickListener(this);
		findViewById(R.id.learn_more_full).setOnClickListener(this);
		
		// Portrait shows learn_more and landscape shows learn_more_full; onConfigurationChanged
		// repeats this after rotation.
		boolean isLandscape = DimensionUtils.isLandscape(this);
		findViewById(R.id.learn_more).setVisibility(
				isLandscape ? View.GONE : View.VISIBLE);
		findViewById(R.id.learn_more_full).setVisibility(
				isLandscape ? View.VISIBLE : View.GONE);
		
		VastTextureView videoView = (VastTextureView) findViewById(R.id.vast_ad);
		videoView.setSurfaceTextureListener(this);
		videoView.setOnClickListener(this);
		volumeIcon = (ImageView) findViewById(R.id.vast_img_volume);
		volumeIcon.setVisibility(View.VISIBLE);
		volumeIcon.setOnClickListener(this);
		
		timeText = (TextView) findViewById(R.id.vast_time_sec);
		coverImage = (ImageView) findViewById(R.id.iv_cover_image);

		if (adData != null) {
			com.us.ads.VastAd.MediaFile mediaFile = adData.selectMediaFile(this);
			if (mediaFile != null) {
				int width = mediaFile.getVideoWidth();
				int height = mediaFile.getVideoHeight();
				
				AspectRatioRelativeLayout aspectRatioRelativeLayout = (AspectRatioRelativeLayout) findViewById(R.id.vast_video_view_container);
				// The ratio is width over height, so a 1280 by 720 file gives about 1.78.
				aspectRatioRelativeLayout.setAspectRatio((float) width
						/ (float) height);
				
			} else {
				// Error code 403 is reported when no media file is selected, and the container
				// keeps its layout ratio.
				VastErrorReporter.reportError(adData, 403);
			}
		}

		// On wifi the wifi tag and divider are hidden and the seconds label is shown; otherwise it
		// is the reverse.
		if (NetworkHelper.isWifiConnected(this)) {
			findViewById(R.id.vast_wifi_tag).setVisibility(View.GONE);
			findViewById(R.id.wifi_time_divider_line).setVisibility(View.GONE);
			findViewById(R.id.vast_time_sec_tag).setVisibility(View.VISIBLE);
			
		} else {
			findViewById(R.id.vast_wifi_tag).setVisibility(View.VISIBLE);
			findViewById(R.id.wifi_time_divider_line).setVisibility(
					View.VISIBLE);
			findViewById(R.id.vast_time_sec_tag).setVisibility(View.GONE);
		}

		// Applies the current system volume without firing a mute or unmute event; this runs after
		// mediaPlayer is created because setVolume uses it directly.
		setVolume(DimensionUtils.getVolume(this), false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);



		boolean isLandscape = DimensionUtils.isLandscape(this);
		findViewById(R.id.learn_more)
				.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
		findViewById(R.id.learn_more_full).setVisibility(
				isLandscape ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (controller != null) {
			// If the controller already reports the ad viewable, which onCompletion sets through
			// updateViewable, the activity closes; otherwise the controller is enabled until
			// finish disables it.
			if (controller.isViewable()) {
				finish();
			} else {
				controller.setEnabled(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startPlayback();
	}

	/**
	 * start playing video
	 */
	private void startPlayback() {
		// Set before the check so that a later onSurfaceTextureAvailable can start playback.
		resumed = true;
		if (surfaceTexture != null && controller != null && surfaceReady) {
			try {
				// Reset runs first so that each resume rebuilds the player from its idle state
				// before attaching the surface and source.
				mediaPlayer.reset();
				mediaPlayer.attachSurfaceTexture(surfaceTexture);
				String path = VastVideoCache.getCachePath(adData
						.getVideoUrl(this));
				// The player reads the cached file through its descriptor, and the stream is
				// closed in finally once setDataSource returns.
				FileInputStream fileInputStream = new FileInputStream(path);
				try {
					mediaPlayer.setDataSource(fileInputStream.getFD());
				} finally {
					fileInputStream.close();
				}
				mediaPlayer.prepare();
				mediaPlayer.setWakeMode(this, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);

				mediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public final void onPrepared(MediaPlayer mp) {
								// Resumes from the position that pauseVideo stored in the
								// controller.
								mediaPlayer.seekTo(controller
										.getPlaybackPosition());
								mediaPlayer.start();
								duration = mediaPlayer.getDuration();
								
								// Clears pending ticks so that only one polling loop runs.
								handler.removeCallbacksAndMessages(null);
								handler.post(new Runnable() {
									
									@Override
									public final void run() {
										// The loop stops reposting once the player is gone or the
										// ad is viewable.
										if (null == mediaPlayer
												|| controller.isViewable()) {
											
										} else {
											
											currentPosition = mediaPlayer
													.getCurrentPosition();
											int cp = currentPosition;
											float currentPositionInSec = cp * 1.0f
													/ 1000;
											float totalSec = duration * 1f
													/ 1000;
											// For example, 15000 ms of a 40000 ms video gives
											// 0.375, which fires FIRSTQUARTILE; below 0.25 nothing
											// fires, and the matching event is passed again on
											// every tick while the rate stays in its band.
											float rate = currentPositionInSec
													/ totalSec;

											if (rate >= 0.25f && rate < 0.5f) {
												
												controller
														.fireEvent(
																VastErrorReporter.TrackingEvent.FIRSTQUARTILE,
																duration, cp);
												
											} else if (rate >= 0.5f
													&& rate < 0.75f) {
												
												controller
														.fireEvent(
																VastErrorReporter.TrackingEvent.MIDPOINT,
																duration, cp);
												
											} else if (rate >= 0.75
													&& rate <= 1f) {
												
												controller
														.fireEvent(
																VastErrorReporter.TrackingEvent.THIRDQUARTILE,
																duration, cp);
												
											}

											if (handler != null) {
												
												if (timeText != null) {
													
													// Integer division gives whole seconds left, so
													// 40000 minus 15000 ms shows "25".
													timeText.setText(String
															.valueOf((duration - currentPosition) / 1000));
												}
												
												// The handler is checked because onDestroy sets it
												// to null.
												handler.postDelayed(this, 1000);
												
											}
											currentPosition += 1000;
										}
									}
								});
							}
						});

				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public final void onCompletion(MediaPlayer mp) {
								
								// Completion marks the ad viewable in the controller, which also
								// stops the polling loop.
								controller.updateViewable(true, duration, true);
								finish();
								
							}
						});

			} catch (Exception ex) {
				Log.e("stacktrace_tag", "stackerror:", ex);
				// A failure anywhere in setup is logged and reported as 405, and playback does not
				// start.
				VastErrorReporter.reportError(adData, 405);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Once the ad is viewable, no pause is recorded.
		if (controller == null || controller.isViewable()) {

		} else {
			pauseVideo(true);
		}
	}

	/**
	 * Saves the position in the controller for the seek after the next prepare; PAUSE fires only
	 * when requested and the controller is not fullscreen, and screen-off passes false.
	 */
	protected final void pauseVideo(boolean fireevent) {
		if (mediaPlayer != null) {
			currentPosition = mediaPlayer.getCurrentPosition();
			controller.setPlaybackPosition(currentPosition);
			if (fireevent && !controller.getFullscreen()) {
				controller.fireEvent(VastErrorReporter.TrackingEvent.PAUSE, duration,
						currentPosition);
			}
			mediaPlayer.pause();
		}
	}

	@Override
	public void onClick(View v) {

		final int id = v.getId();
		if (id == R.id.vast_img_volume) {
			// getAutoplay returns the muted flag that setVolume stored, so a muted tap restores
			// the system volume (unmute) and an unmuted tap sets 0; no event fires when the system
			// volume is itself 0.
			setVolume(
					controller.getAutoplay() ? DimensionUtils.getVolume(this) : 0.0F,
					DimensionUtils.getVolume(this) != 0f);
		} else if (id == R.id.learn_more || id == R.id.learn_more_full) {

				// The click is reported with the loader's ad id, or an empty id without one; the
				// controller then persists ad info and fires CLICK_TRACKING, and the activity
				// closes 500 ms later.
				com.us.ads.VastAd vp = adData;
				AdEvent event = AdEvent.CLICKED;
				String adid = "";
				Map<String, String> map = new HashMap<String, String>();
				map.put("from_vast_view", "2");
				if (null != vp) {
					AdInfo adInfo = vp.getLoader();
					if (null != adInfo) {
						adid = adInfo.getAdId();
					}
				}
				AdSdkManager.reportExceptionError(event, adid, "vav", 0L,
						null, null);
			controller.persistAdInfo(this);
			controller.fireEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING, duration,
					currentPosition);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public final void run() {
					finish();
				}
			}, 500);
		} else if (id == R.id.root_view) {
			// Outside the small view, a tap on the root marks the controller fullscreen before
			// closing.
			if (!smallView) {
				controller.setFullscreen(true);
			}
			finish();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture,
			int width, int height) {
		// A null player means onDestroy already ran, so a late surface is ignored.
		if (mediaPlayer != null) {
			surfaceTexture = texture;
			surfaceReady = true;
			if (resumed) {
				startPlayback();
			}
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Clearing the texture keeps startPlayback from attaching a destroyed surface.
		surfaceTexture = null;
		// Returning true tells the TextureView to release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	/**
	 * set volume
	 */
	private void setVolume(float newVolume, boolean fireevent) {
		// Zero means muted, and this flag is stored via setAutoplay, where onClick reads it back.
		muted = newVolume == 0f;
		controller.setAutoplay(muted);
		if (volumeIcon != null) {
			volumeIcon
					.setImageResource(muted ? R.drawable.vast_volume_off
							: R.drawable.vast_volume_on);
		}
		currentPosition = mediaPlayer.getCurrentPosition();
		if (fireevent) {
			controller.fireEvent(muted ? VastErrorReporter.TrackingEvent.MUTE
					: VastErrorReporter.TrackingEvent.UNMUTE, duration,
					currentPosition);
		}
		// The volume is scaled by the system maximum, so 7 of 15 gives about 0.47 on both
		// channels.
		float actualVolume = newVolume
				/ DimensionUtils.getMaxVolume(this);
		mediaPlayer.setVolume(actualVolume, actualVolume);
	}

	@Override
	public void onBackPressed() {
		if (!smallView) {
			controller.setFullscreen(true);
		}
		super.onBackPressed();
	}

	/**
	 * Every closing path goes through here, so the controller is disabled however the activity
	 * ends.
	 */
	@Override
	public void finish() {
		super.finish();
		if (controller != null) {
			controller.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		VastReceiver.removeController(screenReceiver);
		handler = null;
		adData = null;
		controller = null;
		surfaceTexture = null;
	}

	/**
	 * Screen-off pauses without an event, unlock or home key closes the activity, and a volume
	 * change reapplies the system volume.
	 */
	final class ScreenReceiver implements AdListener {

		@Override
		public final void onScreenOff(Intent intent) {
			pauseVideo(false);
		}

		@Override
		public final void onUserPresent(Intent reason) {
			FullScreenVideoActivity.this.finish();
		}

		@Override
		public final void onVolumeChanged(Intent intent) {
			// An event fires only when going from unmuted to volume 0, so it is always MUTE, and
			// raising the system volume back unmutes silently.
			setVolume(DimensionUtils.getVolume(FullScreenVideoActivity.this), !muted
					&& DimensionUtils.getVolume(FullScreenVideoActivity.this) == 0);
		}

		@Override
		public final void onCloseSystemDialogs(Intent intent) {
			String systemDialogs = intent.getStringExtra("reason");
			// Only the "homekey" reason closes the activity; other system dialogs are ignored.
			if (systemDialogs != null && systemDialogs.equals("homekey")) {
				finish();
			}
		}
	}
}
