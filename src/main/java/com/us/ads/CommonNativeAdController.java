/*
 * Loads a native ad through UsNativeAd and turns it into a ready view. onAdLoaded wraps the raw
 * AdInfo in a new UsNativeAd, attaches load and impression listeners, then starts the load.
 * NativeLoadListener inflates the native layout, fills the title, body, button, icon and cover
 * image, registers the view for interaction and hands it to the inherited callback. Impressions
 * and clicks from the ad go to the same callback, and onPause, onResume and onDestroy forward to
 * the ad once one exists.
 */
package com.us.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.R;
import com.us.api.UsNativeAd;
import com.us.imp.cache2.ResourceCache;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;

import java.io.FileInputStream;

public final class CommonNativeAdController extends AdLoader {
    /**
     * Typed reference to the ad that is also kept in the inherited adListener field; it is null
     * until onAdLoaded, so isReady and the lifecycle methods do nothing before then.
     */
    private UsNativeAd nativeAd;

    public CommonNativeAdController(Context context,String placementid,AdListener listener) {
        super(context,placementid,listener);
    }

    @Override
    public boolean isReady() {
        return this.nativeAd != null && this.nativeAd.isAvailAble();
    }

    @Override
    public void onAdLoaded(AdInfo info) {
        this.adListener = new UsNativeAd(placementId);
        this.nativeAd = (UsNativeAd) this.adListener;
        this.nativeAd.setCommonRawAd(info);
        this.nativeAd.setListener(new NativeLoadListener());
        this.nativeAd.setImpressionListener(new UsNativeAd.ImpressionListener() {

            @Override
            public void onImpression() {
                Log.d("CommonAdView", "onAdImpression: ");
                if (callback != null) {
                    callback.onImpression();
                }
            }

            @Override
            public void onClick2() {
                Log.d("CommonAdView", "onAdClick: ");
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
        this.nativeAd.loadCommonAd();
    }
    
    @Override
    public void onPause() {
        AdLogger.logDebugWithTag("CommonAdView", "CommonNativeAdController onPause");
        if (this.nativeAd != null) {
            this.nativeAd.onPause();
        }
    }
    
    @Override
    public void onResume() {
        AdLogger.logDebugWithTag("CommonAdView", "CommonNativeAdController onResume");
        if (this.nativeAd != null) {
            this.nativeAd.onResume();
        }
    }
    
    @Override
    public void onDestroy() {
        AdLogger.logDebugWithTag("CommonAdView", "CommonNativeAdController onDestroy");
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
    }
    
    final class NativeLoadListener implements UsNativeAd.AdLoadListener
    {

        @Override
        public void onAdLoaded(final UsNativeAd ad) {
            // A null ad is ignored with no callback, so the owner hears neither success nor
            // failure.
            if(ad == null) {
                return;
            }
            AdLogger.logDebugWithTag("CommonAdView", "CommonNativeAdController onAdLoaded:"+ad.getAppId()+"  pics:"+ad.getExtPics());
            final View nativeView = (View) View.inflate(context, R.layout.common_native_ad_layout, null);
            final String iconUrl = ad.getIconUrl();
            final ImageView icon = (ImageView) nativeView.findViewById(R.id.native_icon_image);
            // The icon keeps its layout state until the fetch succeeds and the decoded file is
            // shown; a failed fetch is ignored.
            if (!TextUtils.isEmpty(iconUrl) && icon != null) {
                ResourceCache.fetch(context, iconUrl, false, new AdListener() {
                    @Override
                    public void onSuccess(String resUrl, String path, boolean isFromCache) {
                        icon.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        icon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(String resUrl, AdError2 error) {
                    }
                });
            }
            String imgUrl = ad.getCoverImageUrl();

            AdLogger.logDebugWithTag("CommonAdView", "CommonVideoAdController cover image:" + imgUrl);
            if (!TextUtils.isEmpty(imgUrl)) {
                final GifImageView coverImg = (GifImageView) nativeView.findViewById(R.id.native_main_image);
                if (!TextUtils.isEmpty(imgUrl) && coverImg != null) {
                    ResourceCache.fetch(context, imgUrl, false, new AdListener() {
                        @Override
                        public void onSuccess(String resUrl, String path, boolean isFromCache) {
                            String fileExtension = DimensionUtils.getFileExtension(resUrl);
                            try {
                            if ("gif".equalsIgnoreCase(fileExtension)) {
                                FileInputStream fileInputStream = new FileInputStream(path);
                                coverImg.setGifImage(fileInputStream);
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                coverImg.setImageBitmap(bitmap);
                            }
                            coverImg.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                Log.d("CommonAdView","download image error: " + t.getMessage());
                            }
                        }

                        @Override
                        public void onError(String resUrl, AdError2 error) {
                        }
                    });
                }
            }
            AutoResizeTextView info = (AutoResizeTextView)nativeView.findViewById(R.id.native_title);
            AutoResizeTextView body = (AutoResizeTextView)nativeView.findViewById(R.id.native_des);
            Button btn = (Button)nativeView.findViewById(R.id.native_cta);
            // An empty title or body is hidden with INVISIBLE, which keeps its space in the
            // layout; an empty button text leaves the layout's default label.
            if (TextUtils.isEmpty(ad.getTitle())) {
                info.setVisibility(View.INVISIBLE);
            } else {
                 info.setText(ad.getTitle());
            }
            String des = ad.getAdBody();
            if (TextUtils.isEmpty(des)) {
                body.setVisibility(View.INVISIBLE);
            } else {
                 body.setText(des);
            }
            String btnStr = ad.getButtonTxt();
            if (!(TextUtils.isEmpty(btnStr))) {
                 btn.setText(btnStr);
            } 
            ad.registerViewForInteraction(nativeView.findViewById(R.id.rl_parent));
            // The view is reported as soon as the text is set, while the icon and cover fetches
            // may still be running and fill in later.
            if (callback != null) {
                callback.onViewPrepared(nativeView);
            }
        }

        @Override
        public void onAdFailed(int ret) {
            AdLogger.logDebugWithTag("CommonAdView", "CommonNativeAdController onFailed:"+ret);
            if (callback != null) {
                callback.onViewPrepareFailed(ret);
            }
        }
        
    }

}
