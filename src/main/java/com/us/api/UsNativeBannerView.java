/*
 * Shows one native ad as a banner inside this layout. load checks the settings, builds a fresh
 * UsNativeAd and, on success, inflates the layout chosen by BannerSize, fills its text and images,
 * registers the clickable root and replaces its children with the new view. The loading flag
 * blocks overlapping loads until a success or notifyFailed clears it. Ad callbacks are forwarded
 * to BannerAdListener, and the lifecycle methods forward to the current ad.
 */
package com.us.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.us.ads.BitmapLoadTask;
import com.us.ads.GifImageView;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.ThreadUtils;

import java.io.InputStream;

public class UsNativeBannerView extends RelativeLayout {

	public static final String TAG = "NativeBannerView";

	private String posId;
	
	private UsNativeAd nativeAd;

	BannerAdListener listener;
	
	/**
	 * Set when a load starts and cleared by notifyFailed or once the loaded ad's view is built.
	 */
	boolean loading = false;
	
	BannerSize bannerSize;

	Context context;

	public UsNativeBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public UsNativeBannerView(Context context) {
		this(context, null);
	}
	
	public void setPosId(String posId){
		this.posId = posId;
	}
	
	public void setBannerViewSize(BannerSize bannerSize) {
		this.bannerSize = bannerSize;
	}
	
	public void setNativeBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}
	
	public void load() {
		// posId, size and listener are all required; if any is missing the load fails with code
		// 138 before anything is requested.
		if (TextUtils.isEmpty(posId) || bannerSize == null || listener == null) {
			AdLogger.logDebugWithTag(TAG, "native banner only support 300*250 or 320*50");
			notifyFailed(138);
			return;
		}
		// A second load while one is pending returns without any callback.
		if (loading) {
			AdLogger.logDebugWithTag(TAG, "native banner is loading");
			return;
		}
		loading = true;
		AdLogger.logDebugWithTag(TAG, "native banner to load");
		// A new UsNativeAd is needed each time because an instance can load only once.
		nativeAd = new UsNativeAd(posId);
		nativeAd.setSupportGif();
		nativeAd.setListener(new UsNativeAd.AdLoadListener() {

			// Runs on the main thread because UsNativeAd posts load results there, so inflating
			// and adding views here is allowed.
			@Override
			public void onAdLoaded(UsNativeAd nativeAd) {
				AdLogger.logDebugWithTag(TAG,
						"native banner ad loaded :" + nativeAd.getTitle());
				if (nativeAd == null) {
					notifyFailed(125);
					return;
				}
				
				// Only app show types 0, 50000 and 50001 are shown; any other ad is reported
				// through setAdShown and the load fails with code 121.
				if (nativeAd.getAppShowType() != 0
				        && nativeAd.getAppShowType() != 50000
				        && nativeAd.getAppShowType() != 50001) {
					setAdShown(nativeAd.getRawAd());
					notifyFailed(121);
                    return;
                }
				// The delegate always returns true, so every click on the banner is handled.
				nativeAd.setClickDelegateListener(new UsNativeAd.ClickDelegate() {
                    
                    @Override
                    public boolean canHandleClick() {
                        return true;
                    }
                });
				loading = false;
				View ui = null;
				// The 300x250 layout also loads the cover image; the 320x50 layout gets only the
				// icon.
				if (bannerSize == BannerSize.BANNER_300_250){
					ui = LayoutInflater.from(context).inflate(R.layout.cm_banner_mid, null);
					loadIcon(nativeAd.getCoverImageUrl(),(GifImageView) ui.findViewById(R.id.img_mainbackground));
				}else if (bannerSize == BannerSize.BANNER_320_50) {
					ui = LayoutInflater.from(context).inflate(R.layout.cm_banner_smail, null);
				}
				// Registering the root makes it and all its children click targets through
				// collectViews.
				nativeAd.registerViewForInteraction(ui.findViewById(R.id.ll_parentGroup));
				loadIcon(nativeAd.getIconUrl(),(GifImageView) ui.findViewById(R.id.img_icon));
				((TextView)ui.findViewById(R.id.tv_title)).setText(nativeAd.getTitle());
				((TextView)ui.findViewById(R.id.tv_description)).setText(nativeAd.getAdBody());
				String buttonTxt = nativeAd.getButtonTxt();
				((TextView)ui.findViewById(R.id.tv_btn)).setText(TextUtils.isEmpty(buttonTxt) ? "LEARN MORE" : buttonTxt);
				ImageView cmIcon = ((ImageView)ui.findViewById(R.id.cm_icon));
				cmIcon.setVisibility(View.VISIBLE);
				cmIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Failures from parsing the URI or starting the activity are caught
							// and logged.
							Intent intent = Intent.parseUri(AdConstants.adServerUrl,0);
							context.startActivity(intent);
						}catch (Exception e) {
						    Log.e("stacktrace_tag", "stackerror:",e);
						}
					}
				});

				// Replaces any banner shown by an earlier load.
				removeAllViews();
				addView(ui);
				if (listener != null) {
					listener.onAdLoaded(UsNativeBannerView.this);
				}
			}

			@Override
			public void onAdFailed(int code) {
				AdLogger.logDebugWithTag(TAG, "native banner ad load failed :" + code);
				notifyFailed(code);
			}
		});
		// Impressions are only logged; clicks are forwarded to the banner listener.
		nativeAd.setImpressionListener(new UsNativeAd.ImpressionListener() {
							@Override
							public void onImpression() {
								AdLogger.logInfoWithTag(TAG, "native banner ad impression");
							}

							@Override
							public void onClick2() {
								AdLogger.logInfoWithTag(TAG, "native banner ad clicked");
								if (listener != null) {
									listener.onAdClicked(UsNativeBannerView.this);
								}
							}
						});
		nativeAd.load();
	}
	
	final void setAdShown(final AdInfo rawAd) {
        // The ad is reported with CachePolicy.ABANDON on a background thread.
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                AdLoadResult.reportAd(rawAd.getPosid(), rawAd, CachePolicy.ABANDON);
            }
        });
    }

	final void notifyFailed(int code) {
		// Cleared before the listener check, so load can be retried even when no listener is set.
		loading = false;
		if (listener != null) {
			listener.onAdFailed(this,code);
		}
	}
	
	final void loadIcon(String url,final GifImageView imageView) {
		// Without a configured LoadCallback the image is fetched by BitmapLoadTask; with one, a
		// URL whose last segment is gif, ignoring case, is loaded as a stream for setGifImage and
		// any other as a bitmap.
		LoadCallback cb = AdSdkManager.getConfig();
		if (cb == null) {
		    BitmapLoadTask task = new BitmapLoadTask(url, imageView);
			ThreadUtils.execute(task, new String[0]);
		}else{
			if ("gif".equalsIgnoreCase(DeviceHelper.getLastSegment(url))) {
				cb.onLoadData(url, new DataCallback() {
					@Override
					public void onStreamLoaded(InputStream inputStream) {
						AdLogger.logDebugWithTag(TAG, "native banner icon load success ");
						if (inputStream != null) {
							imageView.setGifImage(inputStream);
						}
					}
					
					@Override
					public void onStringLoaded(String errorString) {
						AdLogger.logDebugWithTag(TAG, "native banner icon load error "+errorString);
					}
				});
			}else{
				cb.onLoad(url, new ImageLoadListener() {
					@Override
					public void onImageLoaded(Bitmap bmp) {
						AdLogger.logDebugWithTag(TAG, "native banner icon load success ");
						if (bmp != null && imageView != null) {
							imageView.setImageBitmap(bmp);
						}
					}
					
					@Override
					public void onImageFailed(String errorString) {
						AdLogger.logDebugWithTag(TAG, "native banner icon load error "+errorString);
					}
				});
			}	
		}
	}

	/**
	 * 必须自行处理activity的相关声明周期，判断Resume状态
	 */
	public void onResume() {
		if (nativeAd != null) {
			nativeAd.onResume();
		}
	}
	
	/**
	 * 必须自行处理activity的相关声明周期，判断Pause状态
	 */
	public void onPause() {
		if (nativeAd != null) {
			nativeAd.onPause();
		}
	}

	/**
	 * 必须自行处理activity的相关声明周期，判断Destory状态
	 */
	public void destroy() {
		AdLogger.logDebugWithTag(TAG, "native banner destroy");
		this.removeAllViews();
		if (nativeAd != null) {
			// Dropping the ad reference makes onResume and onPause no-ops until the next load.
			nativeAd.destroy();
			nativeAd = null;
		}
	}

	public enum BannerSize{
    	BANNER_320_50,
    	BANNER_300_250,
    }
	
	/**
	 * onAdFailed can come synchronously from load or later from the ad's load callbacks.
	 */
	public interface BannerAdListener{
		void onAdLoaded(UsNativeBannerView view);
		void onAdFailed(UsNativeBannerView view,int code);
		void onAdClicked(UsNativeBannerView view);
	}	
}
