/*
 * Handles a finished post-roll image download. The downloaded file is recorded as the cover, then
 * re-encoded as a JPEG in the app cache directory under the hashed video path and stored in
 * ResourceCache as the background. A successful store ends the load with notifySuccess; a failed
 * store, an exception or a failed download falls back to loadBackgroundBitmap, which takes a frame
 * from the video.
 */
package com.us.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.BrandScreenCardAd;
import com.us.imp.cache2.ResourceCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

final class PostRollImageCallback implements AdListener {
    /**
     * The loader's map for this load; this callback adds the cover and background entries to it.
     */
    final HashMap materials;
    final String videoPath;
    final Context context;
    final BrandScreenCardAd ad;
    final AdListener listener;
    final com.us.ads.VastAd model;

    PostRollImageCallback(HashMap materials, String videoPath, Context context, BrandScreenCardAd ad, AdListener listener, com.us.ads.VastAd model) {
        this.materials = materials;
        this.videoPath = videoPath;
        this.context = context;
        this.ad = ad;
        this.listener = listener;
        this.model = model;
    }

    @Override
    public void onSuccess(String url, final String filePath, boolean fromCache) {
        Log.d("BrandScreenCardAd", "onComplete: post-roll image download success");
        // The cover entry is added before re-encoding, so it stays in materials even when the
        // background step falls back.
        materials.put("key_video_cover_bitmap",
                filePath);

        // cache image
        FileOutputStream out = null;
        try {
            // Same hashed video path key as RetrieveBitmapCallback uses, so the post-roll image
            // fills the slot a video frame would otherwise take.
            final String key = DimensionUtils.toCacheKey(videoPath);
            final Bitmap bitmap = DimensionUtils.decodeBitmap(DimensionUtils.getImageSource(filePath));

            final String filepath = context.getCacheDir() + File.separator + key;

            out = new FileOutputStream(filepath);
            // If decoding returned null, this call throws and the catch falls back to a video
            // frame.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            ResourceCache.put(context, key, new File(filepath), new AdListener() {
                @Override
                public void onPut(String key, int code) {
                    if (code == 1) {
                        Log.d("BrandScreenCardAd", "retrieveBitmap: onPut: save retrieved bitmap to local cache");
                        materials.put("key_video_background_bitmap",
                                ResourceCache.get(context, key));
                        BrandScreenCardLoader.notifySuccess(ad, listener, materials, model);
                    } else {
                        Log.e("BrandScreenCardAd", "retrieveBitmap: onPut: failed to retrieve bitmap from post-roll");
                        BrandScreenCardLoader.loadBackgroundBitmap(ad, context, model, videoPath, listener, materials);
                    }
                    // The bitmap is recycled here, after the success or fallback call, rather than
                    // in the finally block.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("BrandScreenCardAd", "to retrieved post-roll " + "exception!!" + e.getMessage());
            BrandScreenCardLoader.loadBackgroundBitmap(ad, context, model, videoPath, listener, materials);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    @Override
    public void onError(String url, AdError2 error) {
        Log.d("BrandScreenCardAd", "onFailed: post-roll download failed");
        // A failed post-roll download does not fail the load; it only falls back to a frame from
        // the video.
        BrandScreenCardLoader.loadBackgroundBitmap(ad, context, model, videoPath, listener, materials);
    }
}
