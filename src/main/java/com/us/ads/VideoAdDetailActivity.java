/*
 * Shows the end card of a VAST video ad: a full-screen activity with a cover image, icon, title,
 * call-to-action button and, for app or downloadable ads, a rating and download count. launch()
 * puts the reporter in a static field before starting the activity, and onCreate() finishes at
 * once if that field is empty. onCreate() picks a companion ad and fetches its image and the icon
 * into weak bitmap fields. onResume() fills the views from those bitmaps, falling back to a frame
 * decoded from the cached video. Taps on content report a click with a source code, while the
 * close controls fire EXIT_FULL_SCREEN and notify the static close callback.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.AdConstants.AdEvent;
import com.us.api.AdSdkManager;
import com.us.api.R;
import com.us.api.RewardVideoAd;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.cache2.ResourceCache;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.ThreadUtils2;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VideoAdDetailActivity extends Activity implements View.OnClickListener {

	private TextView titleView;
	private ImageView iconView;
	private ImageView coverImageView;



	private ImageView replayView;
	private ImageView closeView;
	/**
	 * Static so launch() can pass the reporter across startActivity. Nothing here clears it, so
	 * each launch replaces the previous one.
	 */
	private static VastErrorReporter adModel;

	private TextView downloadCountView;
	private Button ctaButton;

	private RatingBar ratingBar;
	private ViewGroup downloadInfoView;
	private FrameLayout iconLayout;
	private FrameLayout titleLayout;
	private long loadStartTime;
	/**
	 * Set from outside. The close controls do nothing unless it is set.
	 */
	private static RewardVideoAd.StateListener closeCallback;

	public static void setCloseCallback(RewardVideoAd.StateListener closeCallback) {
		VideoAdDetailActivity.closeCallback = closeCallback;
	}

	/**
	 * Returns false and starts nothing when either argument is null. FLAG_ACTIVITY_NEW_TASK allows
	 * starting from a non-activity context.
	 */
	public static boolean launch(Context context, VastErrorReporter adModel) {
		if (context == null || adModel == null)
			return false;
		VideoAdDetailActivity.adModel = adModel;
		Intent intent = new Intent(context, VideoAdDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.us_activity_video_detail);
		// The layout is set before this check, so even a finishing activity has content.
		if (adModel == null) {
			finish();
		} else {

			replayView = (ImageView) findViewById(R.id.iv_replay);
			replayView.setVisibility(View.GONE);
			closeView = (ImageView) findViewById(R.id.iv_close);

			titleView = (TextView) findViewById(R.id.tv_title);
			iconView = (ImageView) findViewById(R.id.iv_icon);
			coverImageView = (ImageView) findViewById(R.id.iv_cover_image);

			downloadCountView = (TextView) findViewById(R.id.tv_download_num);
			ctaButton = (Button) findViewById(R.id.btn_calltoaction);
			ratingBar = (RatingBar) findViewById(R.id.item_rating);
			downloadInfoView = (ViewGroup) findViewById(R.id.app_download_info);
			iconLayout = (FrameLayout) findViewById(R.id.iv_icon_layout);
			titleLayout = (FrameLayout) findViewById(R.id.tv_title_layout);


			findViewById(R.id.root_view).setOnClickListener(this);

			iconView.setOnClickListener(this);

			findViewById(R.id.close_layout).setOnClickListener(this);
			closeView.setOnClickListener(this);

			ctaButton.setOnClickListener(this);
			coverImageView.setOnClickListener(this);

			//report show
			if (adModel.getTrackingEvents() != null) {
				// CREATE_VIEW is reported only when the reporter already has tracking events.
				reportAdEvent(VastErrorReporter.TrackingEvent.CREATE_VIEW);
			}

			// Start point for the click delay reported in reportClick().
			loadStartTime = System.currentTimeMillis();

			final com.us.ads.VastAd vastModel = adModel.getVastModel();
			if (vastModel != null) {
				List<com.us.ads.VastAd.CompanionAds> companionAdses = vastModel.getCompanionAds();
				if (companionAdses != null && companionAdses.size() > 0) {
					// pick the companion ad whose aspect ratio is closest to 300x250
					float minDiff = Float.MAX_VALUE;
					com.us.ads.VastAd.CompanionAds targetCompanionAd = null;
					for (com.us.ads.VastAd.CompanionAds cAd : companionAdses) {
						// Companions narrower than 300 or shorter than 250, or with no static
						// resource, are skipped. An exact 1.2 ratio ends the search. Otherwise the
						// smallest difference from 1.2 wins, and the first one wins a tie.
						// Example: 320x250 (1.28, difference 0.08) beats 600x400 (1.5, difference
						// 0.3).
						if (cAd.getAdWidth() < 300 || cAd.getAdHeight() < 250) {
							continue;
						}
						if (cAd.getStaticResources() == null || cAd.getStaticResources().size() <= 0)
							continue;
						float target = 300 * 1.0f / 250;
						float scale = cAd.getAdWidth() * 1.0f / cAd.getAdHeight();
						if (scale == target) {
							targetCompanionAd = cAd;
							break;
						} else if (Math.abs(scale - target) < minDiff) {
							minDiff = Math.abs(scale - target);
							targetCompanionAd = cAd;
						}
					}
					final com.us.ads.VastAd.CompanionAds tempCompanionAd = targetCompanionAd;
					if (tempCompanionAd != null) {
						// The chosen companion's tracking events are handed to the reporter.
						adModel.setTrackingEvents(targetCompanionAd);
						final List<String> urls = tempCompanionAd.getStaticResources();
						if (urls != null && urls.size() > 0 && !TextUtils.isEmpty(urls.get(0))) {
							// Only the first static resource URL is fetched. The callback writes
							// only the field, so a result that arrives after onResume shows up on
							// the next onResume.
							ResourceCache.fetch(AdSdkManager.getContext2(), urls.get(0), false, new AdListener() {
								@Override
								public void onSuccess(String url, String filePath, boolean isResource) {
									try {
										// Decode failures are swallowed and leave the field
										// unchanged. A null decode result clears it.
										Bitmap bitmap = BitmapFactory.decodeFile(filePath);
										if (bitmap != null) {
											coverBitmap = new WeakReference<Bitmap>(bitmap);

										} else {
											coverBitmap = null;
										}
									} catch (Throwable t) {
									}
								}

								@Override
								public void onError(String url, AdError2 code) {
									coverBitmap = null;
								}
							});
						} else {
							coverBitmap = null;
						}
					}
				}
				String iconUrl = vastModel.getIconUrl();
				if (!TextUtils.isEmpty(iconUrl)) {
					ResourceCache.fetch(AdSdkManager.getContext2(), iconUrl, false, new AdListener() {
						@Override
						public void onSuccess(String url, String filePath, boolean isResource) {
							try {
								Bitmap bitmap = BitmapFactory.decodeFile(filePath);
								if (bitmap != null) {
									iconBitmap = new WeakReference<Bitmap>(bitmap);

								} else {
									iconBitmap = null;
								}
							} catch (Throwable t) {
							}
						}

						@Override
						public void onError(String url, AdError2 code) {
							iconBitmap = null;
						}
					});
				} else {
					iconBitmap = null;
				}
			}
		}
	}

	private static void reportAdEvent(VastErrorReporter.TrackingEvent event) {
		if (adModel != null) {
			adModel.trackEvent(event);
		}
	}

	/**
	 * Written by the fetch callbacks and read in onResume. Weak references let the bitmaps be
	 * reclaimed, and then the fallbacks are used.
	 */
	WeakReference<Bitmap> coverBitmap;
	WeakReference<Bitmap> iconBitmap;

	@Override
	protected void onResume() {
		super.onResume();
		if (adModel != null && adModel.getVastModel() != null) {

			// Keeps whichever cover was shown so it can also serve as the icon.
			Bitmap collseBitmap = null;
			if (coverBitmap != null && coverBitmap.get() != null) {
				coverImageView.setImageBitmap(coverBitmap.get());
				collseBitmap = coverBitmap.get();
			} else {
				// Fallback cover decoded by DimensionUtils from the cached video file's path.
				Bitmap bitmap = DimensionUtils.decodeBitmap(VastVideoCache.getCachePath(adModel.getVastModel().getVideoUrl(this)));
				if (bitmap != null) {
					coverImageView.setImageBitmap(bitmap);
					collseBitmap = bitmap;
				}
			}

			String buttonText = adModel.getVastModel().getButtonText();
			// The layout's default button text stays when the text is empty or the literal "null".
			if (!TextUtils.isEmpty(buttonText) && !"null".equals(buttonText.trim())) {
				ctaButton.setText(buttonText);
			}
			String title = adModel.getVastModel().getAdTitle();
			// The title falls back to the description when it is empty or the literal "null".
			if (TextUtils.isEmpty(title) || "null".equals(title.trim())) {
				title = adModel.getVastModel().getDescription();
			}
			titleView.setText(title);

			//设置icon
			if (iconBitmap != null && iconBitmap.get() != null) {
				iconView.setImageBitmap(iconBitmap.get());
			} else if (collseBitmap != null) {
				iconView.setImageBitmap(collseBitmap);
			}
			// rating and download count are shown only for app or downloadable ads
			final com.us.ads.VastAd vastModel = adModel.getVastModel();
			if (vastModel == null || vastModel.getLoader() == null
					|| (!vastModel.getLoader().isAppAd() && !vastModel.getLoader().isDownloadable())) {
				downloadInfoView.setVisibility(View.INVISIBLE);
				// With no icon at all, the icon column is removed and the title gets weight 4 to
				// fill the row.
				if (iconView.getDrawable() == null) {
					iconLayout.setVisibility(View.GONE);
					if (titleLayout != null) {
						titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
					}

				}
			} else {
				// The rating is taken from getDuration(). A zero value is replaced by a random
				// value in [4, 5) and written back with setDuration(), so later resumes show the
				// same value.
				float rating = (float) vastModel.getDuration();
				if (rating == 0) {
					rating = 4 + new Random().nextFloat() * 1;
					vastModel.setDuration(String.valueOf(rating));
				}
				// A rating below 3 hides the rating and count row.
				if (rating >= 3) {
					ratingBar.setRating(rating);
					downloadInfoView.setVisibility(View.VISIBLE);
					String drc = vastModel.getAdSystem();
					// An empty getAdSystem() value is replaced by a random number from 1000000 to
					// 10999998, formatted in the default locale inside parentheses, e.g.
					// "(1,234,567)", and stored back.
					if (TextUtils.isEmpty(drc)) {
						int downloadCount = 1000000 + new Random().nextInt(9999999);
						drc = "(" + NumberFormat.getInstance().format(downloadCount) + ")";
						vastModel.setAdSystem(drc);
					}
					downloadCountView.setText(drc);
				} else {
					downloadInfoView.setVisibility(View.INVISIBLE);
				}
			}


		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to Activity.onKeyDown, so default back handling does not begin here.
		// Leaving goes through the close controls.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.iv_close || vId == R.id.close_layout) {
			if (closeCallback != null) {
				// Runs on a background thread: it fires EXIT_FULL_SCREEN with the reporter's
				// duration and position 0, calls the callback's onPause(), then finishes.
				ThreadUtils2.runOnBackground(new Runnable() {
					@Override
					public void run() {
						adModel.fireEvent(VastErrorReporter.TrackingEvent.EXIT_FULL_SCREEN, adModel.getDuration(), 0);
						closeCallback.onPause();
						finish();
					}
				});
			}
		} else if (vId == R.id.btn_calltoaction || vId == R.id.iv_cover_image || vId == R.id.iv_icon) {
			// Click source codes: 1 for the cover, 2 for the icon, 3 for the button, and 4 for any
			// other registered view such as the root.
			int type = 3;
			if (vId == R.id.iv_cover_image) {
				type = 1;
			} else if (vId == R.id.iv_icon) {
				type = 2;
			}
			reportClick(type);
		} else {
			reportClick(4);
		}
	}

	private void reportClick(int from) {
		// No click is reported when the vast model, the loader or its click URL is missing.
		if (adModel.getVastModel() == null || adModel.getVastModel().getLoader() == null || TextUtils.isEmpty(adModel.getVastModel().getLoader().getClickUrl()))
			return;
		// The ad info is persisted and CLICK_TRACKING fired before the click report.
		adModel.persistAdInfo(this);
		reportAdEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING);

		AdInfo ad = adModel.getVastModel().getLoader();
		// Milliseconds since onCreate. Example: created at 1000 and clicked at 4500 gives 3500.
		long clickTime = System.currentTimeMillis() - loadStartTime;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("click_from", String.valueOf(from));
		DimensionUtils.reportEvent(AdEvent.REPORT_CLICK, ad, ad.getAdId(), 0, clickTime, map);
	}
}
