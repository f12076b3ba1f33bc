/*
 * Runs the video part of a splash ad on a texture video view and reports VAST tracking events
 * along the way. setAdData resolves the VideoAdInfo and its locally cached file, reports numbered
 * errors, signals readiness and then posts setupVideo plus the onBindComplete hook to the main
 * thread, so views must be set before that post runs. MediaPlayer callbacks then drive playback:
 * prepared starts muted with impression and start events, progress stores duration and position in
 * adInfo, and completion marks it finished. onAdShow and onAdClose pause and resume the video
 * around an overlay, using the stored position.
 */
package com.cmcm.ad.ui.logic.splash;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.vast.VastTracker.VastEvent;
import com.cmcm.ad.data.vast.VideoAdInfo;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;
import com.cmcm.ad.ui.view.widget.CircleProgressView;
import com.cmcm.ad.ui.view.widget.FixedTextureVideoView;

/**
 * 处理开屏中视频播放相关流程
 */
public class SplashVideoLogic extends BaseSplashProcessor implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		FixedTextureVideoView.OnVideoPlayListener {
	/**
	 * 视频播放View
	 */
	FixedTextureVideoView videoView;
	/**
	 * 当前广告对应的视频信息
	 */
	VideoAdInfo adInfo;

	/**
	 * 视频静音按钮
	 */
	ImageView muteButton;
	/**
	 * 视频地址
	 */
	String localVideoPath;

	private RelativeLayout contentLayout;
	private CircleProgressView progressView;

	@Override
	public void setAdData(NativeAd item, AdResPrepareListener adResListener) {
		super.setAdData(item, adResListener);
		// do-while(false) lets each failure break out past the remaining steps; a missing URL is
		// reported but does not stop the flow, only a missing local file does.
		do {
			if (item == null) {
				reportError(10000);
				break;
			}
			// The result is cast to VideoAdInfo, so any other non-null type throws
			// ClassCastException.
			adInfo = (VideoAdInfo) item.cmdCommon(4);
			String url = null;
			if (adInfo != null) {
				url = adInfo.getVideoUrl(AdServiceLocator.getSdk().getAppInfo()
						.getContext());
			}
			if (TextUtils.isEmpty(url)) {
				reportError(10001);
			}

			localVideoPath = getLocalVideoPath(item, url);
			if (TextUtils.isEmpty(localVideoPath)) {
				reportError(10002);
				break;
			}
			notifyAdReady();
			// Posted to the main looper, so view setup runs on the UI thread after the caller's
			// current work, which lets subclasses finish their own setAdData first.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					setupVideo(localVideoPath);
					onBindComplete();
				}
			});
		} while (false);
	}

	/**
	 * Hook run on the main thread right after setupVideo; subclasses fill their views here.
	 */
	protected void onBindComplete() {
	}

	/**
	 * @param url
	 *            : 资源有远程下载到本地了，通过该方法获取资源的地址
	 */
	protected String getLocalVideoPath(NativeAd item, String url) {
		// This version ignores url and returns the item's cached resource path, or null for a null
		// item.
		if (null == item) {
			return null;
		} else {
			return item.getLocalCachedResourcePath();
		}
	}

	private void setupVideo(String localVideoPath) {
		if (null != videoView) {
			// Listeners are attached before setVideoPath so the prepare, error and completion
			// callbacks reach this object.
			videoView.setOnPreparedListener(this);
			videoView.setOnErrorListener(this);
			videoView.setOnCompletionListener(this);
			videoView.setOnVideoPalyListener(this);
			// Posted so that width and height are read after the view has been laid out.
			videoView.post(new Runnable() {
				@Override
				public void run() {
					videoView.setViewSize(videoView.getWidth(),
							videoView.getHeight());
					videoView.invalidate();
				}
			});
			videoView.setVideoPath(localVideoPath);
		}
	}

	@Override
	public void onAdDataReady(NativeAd item) {
	}

	@Override
	public void onAdClose() {
		// Only an unfinished video resumes, from the position last stored by onProgress.
		if (null != videoView && adInfo != null && !adInfo.isFinished()) {
			videoView.seekTo(adInfo.getCurrentPosition());
			videoView.resume();
			reportEvent(adInfo, VastEvent.RESUME);
		}
	}

	@Override
	public void onAdShow() {
		if (adInfo != null && !adInfo.isFinished()) {
			if (null != videoView) {
				videoView.pause();
				reportEvent(adInfo, VastEvent.PAUSE);
			}
		}
	}

	@Override
	public void onAdClick() {
	}

	@Override
	public void bindView(View view) {
		if (view == muteButton) {
			toggleMute();
		}
	}

	protected void toggleMute() {
		if (null != videoView && null != muteButton && null != adInfo) {
			boolean videoVolumnOff = adInfo.isMuted();
			boolean videoVolumInit = videoView.getVideoVolumInit();
			// Unmutes only when muted and getVideoVolumInit returns true; every other state mutes,
			// so the toggle keeps muting while that flag is false.
			if (videoVolumnOff && videoVolumInit) {
				videoView.setVolume(1, 1);
				muteButton.setSelected(true);
				adInfo.setMuted(false);
				reportEvent(adInfo, VastEvent.UNMUTE);
			} else {
				videoView.setVolume(0, 0);
				muteButton.setSelected(false);
				adInfo.setMuted(true);
				reportEvent(adInfo, VastEvent.MUTE);
			}
		}
	}

	private void muteVideo() {
		if (null != adInfo && null != muteButton) {
			videoView.setVolume(0, 0);
			muteButton.setSelected(false);
		}
	}

	public void setVideoView(FixedTextureVideoView videoView) {
		this.videoView = videoView;
	}

	public void setMuteButton(ImageView muteButton) {
		this.muteButton = muteButton;
	}

	public void setProgressView(CircleProgressView progressView) {
		this.progressView = progressView;
	}

	public void setContentLayout(RelativeLayout contentLayout) {
		this.contentLayout = contentLayout;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		reportError(what);
		// The error code in what goes to reportError; false tells the player the error was not
		// handled.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (null != adInfo && null != videoView) {
			if (null != contentLayout) {
				contentLayout.setVisibility(View.VISIBLE);
			}
			// IMPRESSION and START are reported before playback, which begins muted; subclasses
			// may restore sound after this call.
			reportEvent(adInfo, VastEvent.IMPRESSION);
			reportEvent(adInfo, VastEvent.START);
			muteVideo();
			videoView.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (null != adInfo) {
			adInfo.setFinished(true);
			notifyAdOperator(5);
			reportEvent(adInfo, VastEvent.PLAY_COMPLETE);
		}
	}

	@Override
	public void onProgress(int duration, int currentPosition) {
		if (null != adInfo) {
			if (null != progressView) {
				// Percent of playback, e.g. position 4500 of 15000 gives 30.
				progressView.setProgress((currentPosition * 100) / duration);
			}
			adInfo.getTrackingEvents().trackProgress(
					AdServiceLocator.getSdk().getAppInfo().getContext(), duration,
					currentPosition);
			// The stored duration and position are what reportEvent sends and where onAdClose
			// resumes.
			adInfo.setTotalDuration(duration);
			adInfo.setCurrentPosition(currentPosition);
		}
	}

	void reportEvent(VideoAdInfo item, VastEvent event) {
		// A null item is ignored; otherwise the event carries the duration and position last
		// stored by onProgress.
		if (null != item) {
			item.getTrackingEvents().fireEvent(
					event,
					AdServiceLocator.getSdk().getAppInfo().getContext(),
					item.getTotalDuration(), item.getCurrentPosition());
		}
	}
}
