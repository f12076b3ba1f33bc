/*
 * Extends the base splash video flow with a rating strip, a countdown label and an end card built
 * from VAST companion data. setAdData lets the base class resolve the video and post its setup,
 * then reports CREATE_VIEW (plus FULL_SCREEN for show type 50012) and starts async loads of the
 * companion picture and cover image into weak references. The host must pass in views through the
 * setters before the posted onBindComplete runs, because ratingBar, ratingContainer and coverImage
 * are used there without null checks. When playback completes, the listener is told and
 * showCompanionInfo fills the end card from the cached bitmaps or from a frame taken from the
 * local video file.
 */
package com.cmcm.ad.ui.logic.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.data.vast.AdHandler;
import com.cmcm.ad.data.vast.VastTracker;
import com.cmcm.ad.data.vast.VastTracker.VastEvent;
import com.cmcm.ad.data.vast.VastUtils;
import com.cmcm.ad.data.vast.VideoAdInfo.CompanionAd;
import com.cmcm.ad.data.vast.VideoAdInfo.MediaFile;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;
import com.cmcm.ad.ui.view.widget.DynamicImageView;
import com.cmcm.ad.ui.view.widget.FixedTextureVideoView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

/**
 * 类Picks开屏视频处理逻辑
 */
public class SplashPicksLogic extends SplashVideoLogic {

	private ImageView iconView;

	private DynamicImageView posterImage;
	private ImageView iconImage;
	private RatingBar ratingBar;
	private Button actionButton;

	private FrameLayout ratingContainer;
	private TextView ratingCountText;
	private TextView countdownText;
	private TextView descriptionText;
	private ImageView coverImage;
	private FrameLayout imageContainer;
	private FrameLayout bottomContainer;
	/**
	 * Receives onVideoFinished from onCompletion; while it is null, completion skips the companion
	 * report and the end card entirely.
	 */
	private SplashPicksListener listener;
	private ImageView volumeIcon;
	private com.cmcm.ad.ui.view.widget.CircleProgressView skipProgress;
	private android.widget.RelativeLayout tipsContainer;

	/**
	 * 广告位上报数据供视频使用
	 */
	private NativeAd adItem;
	/**
	 * AD自带的大图和标题
	 */
	private VastTracker companionAd;
	/**
	 * 缓存AD返回的大图
	 */
	private WeakReference<Bitmap> cachedPictureRef;
	/**
	 * 缓存AD返回的icon
	 */
	private WeakReference<Bitmap> cachedLogoRef;

	@Override
	public void setAdData(NativeAd item, AdResPrepareListener adResListener) {
		// Must run first: the base class assigns adInfo, which the reports below and loadImages
		// read; for a null item adInfo is not reassigned, and reportEvent ignores a null value.
		super.setAdData(item, adResListener);
		adItem = item;
		reportEvent(adInfo, VastEvent.CREATE_VIEW);
		if (adItem instanceof CMCMPicksNativeAd) {
			CMCMPicksNativeAd picksAdItem = (CMCMPicksNativeAd) adItem;
			if (picksAdItem.getOriginalAdShowType() == 50012) {
				reportEvent(adInfo, VastEvent.FULL_SCREEN);
			}
		}
		// Bitmaps loaded here are only read at completion by showCompanionInfo, which falls back
		// to a video frame when they have not arrived or were collected.
		loadImages();
	}

	@Override
	public void onAdDataReady(NativeAd item) {
		super.onAdDataReady(item);
	}

	@Override
	public void onAdClose() {
		super.onAdClose();
	}

	@Override
	public void onAdShow() {
		super.onAdShow();
	}

	@Override
	public void onAdClick() {
		super.onAdClick();
		// The base onAdClick does nothing, so this EXIT_FULL_SCREEN report is the only effect of a
		// click here.
		reportEvent(adInfo, VastEvent.EXIT_FULL_SCREEN);
	}

	@Override
	public void bindView(View view) {
		super.bindView(view);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return super.onError(mp, what, extra);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The base call mutes and starts playback; the block below then restores the volume from
		// adInfo.isMuted(), with a selected muteButton meaning sound is on.
		super.onPrepared(mp);
		if (null != countdownText){
			countdownText.setVisibility(View.VISIBLE);
		}
		if (null != adInfo) {
			if (adInfo.isMuted()) {
				videoView.setVolume(0, 0);
				muteButton.setSelected(false);
			} else {
				videoView.setVolume(1, 1);
				muteButton.setSelected(true);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		super.onCompletion(mp);
		if (listener == null) {
			return;
		}
		// COMPANION_CREATE_VIEW is reported only when a companion was attached to the tracker, for
		// example by loadImages choosing one.
		if (null != companionAd && null != companionAd.getCompanion()){
			reportEvent(adInfo, VastEvent.COMPANION_CREATE_VIEW);
		}
		listener.onVideoFinished();
		// showCompanionInfo still returns early unless companionAd has a model.
		showCompanionInfo();
	}

	public void setIconView(ImageView iconView) {
		this.iconView = iconView;
	}

	public void setPosterImage(DynamicImageView posterImage) {
		this.posterImage = posterImage;
	}

	public void setIconImage(ImageView iconImage) {
		this.iconImage = iconImage;
	}

	public void setRatingBar(RatingBar ratingBar) {
		this.ratingBar = ratingBar;
	}

	public void setActionButton(Button actionButton) {
		this.actionButton = actionButton;
	}

	public void setRatingContainer(FrameLayout ratingContainer) {
		this.ratingContainer = ratingContainer;
	}

	public void setRatingCountText(TextView ratingCountText) {
		this.ratingCountText = ratingCountText;
	}

	public void setDescriptionText(TextView descriptionText) {
		this.descriptionText = descriptionText;
	}

	public void setCoverImage(ImageView coverImage) {
		this.coverImage = coverImage;
	}

	public void setImageContainer(FrameLayout imageContainer) {
		this.imageContainer = imageContainer;
	}

	public void setBottomContainer(FrameLayout bottomContainer) {
		this.bottomContainer = bottomContainer;
	}

	@Override
	protected void onBindComplete() {
		super.onBindComplete();
		// Defaults to five stars; the branch below overrides it only for ad type 8 or ads with
		// images and a rating of at least 3.
		ratingBar.setRating(5.0f);
		if (adInfo != null
				&& (adInfo.getAdType() == 8
						|| adInfo.getImageList() != null && !adInfo
						.getImageList().isEmpty())) {
			float rateNumber = (float) adInfo.getScalingFactor();
			// 无评分时随机生成4到5之间的评分
			if (rateNumber == 0) {
				// nextFloat is in [0,1), so the generated rating falls in [4,5), e.g. 0.37 gives
				// 4.37, which always passes the >= 3 check below; it is stored back through
				// setScalingFactor.
				rateNumber = 4 + new Random().nextFloat() * 1;
				adInfo.setScalingFactor(String.valueOf(rateNumber));
			}
			if (rateNumber >= 3) {
				ratingBar.setRating(rateNumber);
				ratingContainer.setVisibility(View.VISIBLE);
				String rateTag = adInfo.getRatingCount();
				// 无评分人数时随机生成
				if (TextUtils.isEmpty(rateTag)) {
					// nextInt(9999999) returns 0 to 9999998, so the count spans 1,000,000 to
					// 10,999,998; e.g. 234567 gives 1234567, formatted in an English locale as
					// (1,234,567).
					int value = 1000000 + new Random().nextInt(9999999);
					rateTag = "("
							+ NumberFormat.getInstance().format(
									(long) (value)) + ")";
					adInfo.setVastTag(rateTag);
				}
				ratingCountText.setText(rateTag);
			} else {
				ratingContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			ratingContainer.setVisibility(View.INVISIBLE);
			// Without a drawable on coverImage the image area is removed and bottomContainer gets
			// LinearLayout params with full width, wrap-content height and weight 4.
			if (coverImage.getDrawable() == null) {
				imageContainer.setVisibility(View.GONE);
				if (bottomContainer != null){
					bottomContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 4));
				}
			}
		}

		if (null != adInfo) {
			// companionAd is set here and, when a companion is selected, in loadImages.
			companionAd = adInfo.getTrackingEvents();
		}

	}

	/**
	 * Fills the end card with the poster and cover bitmaps, call-to-action text, description and
	 * rating strip, all taken from companionAd's model and adInfo.
	 */
	private void showCompanionInfo() {
		if (companionAd != null && companionAd.getModel() != null) {
			Bitmap frame = null;
			// The weak reference may have been cleared by the garbage collector, so get() is
			// checked, and otherwise a frame is extracted from the local video.
			if (cachedPictureRef != null && cachedPictureRef.get() != null) {
				posterImage.setImageBitmap(cachedPictureRef.get());
				frame = cachedPictureRef.get();
			} else {
				if (localVideoPath == null) {
					// With no cached picture and no local file the end card is left untouched,
					// texts and rating included.
					return;
				}
				try {
					frame = VastUtils.extractVideoFrame(localVideoPath);
					if (frame != null) {
						posterImage.setImageBitmap(frame);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String actionText = companionAd.getModel().getCtaText();
			if (!TextUtils.isEmpty(actionText)
					&& !"null".equals(actionText.trim())) {
				actionButton.setText(actionText);
			}
			String descriptionTextValue = companionAd.getModel()
					.getDescriptionText();
			if (!TextUtils.isEmpty(descriptionTextValue)
					&& !"null".equals(descriptionTextValue.trim())) {
				// Line breaks are stripped; an empty or "null" description falls back to the
				// model's title, which is set without these checks.
				descriptionTextValue = descriptionTextValue.replace("\n", "")
						.trim();
			} else {
				descriptionTextValue = companionAd.getModel().getTitle();
			}

			descriptionText.setText(descriptionTextValue);

			// The cover prefers the loaded cover image and otherwise reuses the poster frame,
			// which keeps coverImage from being empty for the layout check below.
			if (cachedLogoRef != null && cachedLogoRef.get() != null) {
				coverImage.setImageBitmap(cachedLogoRef.get());
			} else if (frame != null) {
				coverImage.setImageBitmap(frame);
			}
			// Same rules as onBindComplete, applied again now that coverImage may have changed, so
			// the image area is only collapsed if neither bitmap was available.
			if (adInfo != null
					&& (adInfo.getAdType() == 8
							|| adInfo.getImageList() != null && !adInfo
							.getImageList().isEmpty())) {
				float rateNumber = (float) adInfo.getScalingFactor();
				// 无评分时随机生成4到5之间的评分
				if (rateNumber == 0) {
					rateNumber = 4 + new Random().nextFloat() * 1;
					adInfo.setScalingFactor(String.valueOf(rateNumber));
				}
				if (rateNumber >= 3) {
					ratingBar.setRating(rateNumber);
					ratingContainer.setVisibility(View.VISIBLE);
					String rateTag = adInfo.getRatingCount();
					// 无评分人数时随机生成
					if (TextUtils.isEmpty(rateTag)) {
						int value = 1000000 + new Random().nextInt(9999999);
						rateTag = "("
								+ NumberFormat.getInstance().format(
										(long) (value)) + ")";
						adInfo.setVastTag(rateTag);
					}
					ratingCountText.setText(rateTag);
				} else {
					ratingContainer.setVisibility(View.INVISIBLE);
				}
			} else {
				ratingContainer.setVisibility(View.INVISIBLE);
				if (coverImage.getDrawable() == null) {
					imageContainer.setVisibility(View.GONE);
					if (bottomContainer != null){
						bottomContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, 4));
					}
				}
			}
		}
	}

	private void loadImages() {
		if (null != adInfo) {
			List<CompanionAd> companionAds = adInfo.getCompanionAds();
			// With no companion ads the picture reference keeps its current value and only the
			// cover image is loaded.
			if (null != companionAds && companionAds.size() > 0) {
				// 选取宽高比最接近1.2的伴随广告
				CompanionAd bestCompanionAd = null;
				float bestRadioDiff = Float.MAX_VALUE;  
				for (CompanionAd ad : companionAds) {
					// Candidates smaller than 300x250 or without a static resource URL are
					// skipped.
					if (ad.getAdWidth() < 300 || ad.getAdHeight() < 250 ||ad.getStaticResourceList()==null 
							|| ad.getStaticResourceList().size() == 0) {
						continue;
					}
					float radio = (float) ad.getAdWidth() / ad.getAdHeight();
					// An exact 1.2 ratio ends the search; otherwise the smallest distance wins and
					// ties keep the earlier ad. E.g. 320x250 (1.28, diff 0.08) beats 300x300 (1.0,
					// diff 0.2), while 600x500 stops the loop at once.
					if (radio == 1.2f) {
						bestCompanionAd = ad;
						break;
					}
					float diff = Math.abs(radio - 1.2f);
					if (diff < bestRadioDiff){
						bestRadioDiff = diff;
						bestCompanionAd = ad;
					}
				}
				if (null != bestCompanionAd) {
					// The tracker is fetched here because this runs before the posted
					// onBindComplete assigns companionAd.
					if (null == companionAd) {
						companionAd = adInfo.getTrackingEvents();
					}
					if (null != companionAd) {
						companionAd.setCompanion(bestCompanionAd);
					}
					List<String> list = bestCompanionAd.getStaticResourceList();
					// Only the first static resource URL is loaded; an empty list or URL clears
					// any earlier picture reference.
					if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0))) {
						ImageLoaderManager
								.getInstance()
								.getImageLoader().get(list.get(0),
										new ImageLoader.ImageListener() {
											@Override
											public void onResponse(ImageLoader.ImageContainer response,
													boolean used) {
												// Responses without a bitmap, such as Volley's
												// immediate callback on a cache miss, leave the
												// reference unchanged; only an error clears it.
												if (response != null && response.getBitmap() != null) {
													Bitmap frame = response
															.getBitmap();
													if (frame != null) {
														cachedPictureRef = new WeakReference<Bitmap>(
																frame);
													} else {
														cachedPictureRef = null;
													}
												}
											}

											@Override
											public void onErrorResponse(
													VolleyError error) {
												cachedPictureRef = null;
											}
										});
					}else{
						cachedPictureRef = null;
					}
				}
			}

			// The cover image URL feeds cachedLogoRef, which showCompanionInfo prefers for
			// coverImage over the poster frame.
			if (!TextUtils.isEmpty(adInfo.getCoverImageUrl())) {
				ImageLoaderManager
						.getInstance()
						.getImageLoader().get(adInfo.getCoverImageUrl(),
								new ImageLoader.ImageListener() {
									@Override
									public void onResponse(ImageLoader.ImageContainer response,
											boolean used) {
										if (response != null && response.getBitmap() != null) {
											Bitmap frame = response.getBitmap();
											if (frame != null) {
												cachedLogoRef = new WeakReference<Bitmap>(
														frame);
											} else {
												cachedLogoRef = null;
											}
										}
									}

									@Override
									public void onErrorResponse(VolleyError error) {
										cachedLogoRef = null;
									}
								});
			} else {
				cachedLogoRef = null;
			}
		}
	}

	@Override
	public void onProgress(int duration, int currentPosition) {
		super.onProgress(duration, currentPosition);
		// Remaining milliseconds are truncated to whole seconds, e.g. duration 15000 and position
		// 3200 leave 11800, shown as "11s".
		final int remainingTime = duration - currentPosition;
		// The label is changed through AdHandler.runOnUiThread because Android views may only be
		// changed on the UI thread.
		AdHandler.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != countdownText) {
					countdownText.setText(remainingTime / 1000 + "s");
				}
			}
		});
	}

	@Override
	public void setVideoView(FixedTextureVideoView videoView) {
		super.setVideoView(videoView);
		// resize视频窗体
		if (adInfo != null && adItem instanceof CMCMPicksNativeAd) {
			CMCMPicksNativeAd picksAdItem = (CMCMPicksNativeAd) adItem;
			if (picksAdItem.getOriginalAdShowType() == 50013) {
				MediaFile mediaFile = adInfo.chooseMediaFile((videoView
						.getContext()));
				if (mediaFile != null) {
					int videoHeight = computeVideoHeight(
							mediaFile.getVideoWidth(),
							mediaFile.getVideoHeight(),
							getScreenWidth(AdServiceLocator.getSdk().getAppInfo()
									.getContext()));
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, videoHeight);
					// -1 is RelativeLayout.TRUE, which turns the centering rule on.
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					videoView.setLayoutParams(layoutParams);
				}
			}
		}
	}

	private int computeVideoHeight(int videoWidth, int videoHeight,
			int screeWidth) {
		// Integer math, multiplying first to keep precision: a 1280x720 file on a 1080-pixel-wide
		// screen gives 1080*720/1280 = 607.
		return screeWidth * videoHeight / videoWidth;
	}

	private int getScreenWidth(Context context) {
		// Each missing context, service or display returns 0, which makes computeVideoHeight
		// produce a zero height.
		if (null == context) {
			return 0;
		}
		WindowManager ws = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (null == ws) {
			return 0;
		}
		Display display = ws.getDefaultDisplay();
		if (null == display) {
			return 0;
		}
		return display.getWidth();
	}

	public void setCountdownText(TextView countdownText) {
		this.countdownText = countdownText;
	}

	public void setListener(SplashPicksListener listener) {
		this.listener = listener;
	}

	/**
	 * onVideoFinished is delivered from onCompletion before the end card is filled.
	 */
	public static interface SplashPicksListener {
		void onVideoFinished();

		void onAction(int actionType, String url);

		void onSkip();

		void onDismiss();
	}

	public void setVolumeIcon(ImageView volumeIcon) {
		this.volumeIcon = volumeIcon;
	}

	public void setSkipProgress(com.cmcm.ad.ui.view.widget.CircleProgressView skipProgress) {
		this.skipProgress = skipProgress;
	}

	public void setTipsContainer(android.widget.RelativeLayout tipsContainer) {
		this.tipsContainer = tipsContainer;
	}
}
