/*
 * Supplies a background frame for a downloaded video. A cache hit whose path passes isCacheable
 * goes straight to onBitmapReady. Otherwise onError decodes a frame from the video file, writes it
 * as a JPEG into the cache directory under the hashed video path, stores it in ResourceCache and
 * reports the stored path. Failures on that path end in onNoBitmap.
 */
package com.us.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.imp.cache2.ResourceCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class RetrieveBitmapCallback implements AdListener {
    final AdListener listener;
    final String videoPath;
    final Context context;

    RetrieveBitmapCallback(AdListener listener, String videoPath, Context context) {
        this.listener = listener;
        this.videoPath = videoPath;
        this.context = context;
    }

    @Override
    public void onSuccess(final String url, final String filePath, boolean fromCache) {
        // A hit whose path fails isCacheable is handled as a miss, reusing onError to extract a
        // frame.
        if (DimensionUtils.isCacheable(filePath)) {
            Log.d("BrandScreenCardAd", "retrieveBitmap: onComplete: from cache");
            listener.onBitmapReady(filePath);
        } else {
            onError(url, AdError2.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onError(String url, AdError2 error) {
        FileOutputStream out = null;
        try {
            Log.d("BrandScreenCardAd", "retrieveBitmap: onFailed: no cache, retrieve from video now.");
            // Below API level 10 no frame is extracted and the listener gets onNoBitmap.
            if (Build.VERSION.SDK_INT < 10) {
                AdError2.UNKNOWN_ERROR.withMessage("MediaMetadataRetriever is not available");
                listener.onNoBitmap();
            } else {
                // If decoding returns null, compress throws and the catch turns it into
                // onNoBitmap.
                Bitmap bitmap = DimensionUtils.decodeBitmap(DimensionUtils.getVideoSource(videoPath));
                String filePath = context.getCacheDir() + File.separator + DimensionUtils.toCacheKey(videoPath);
                out = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                ResourceCache.put(context, DimensionUtils.toCacheKey(videoPath), new File(filePath), new AdListener() {
                    @Override
                    public void onPut(String key, int code) {
                        // Only code 1 counts as stored; the listener then gets the path
                        // ResourceCache.get returns for the key.
                        if (code == 1) {
                            Log.d("BrandScreenCardAd", "retrieveBitmap: onPut: save retrieved bitmap to local cache");
                            listener.onBitmapReady(ResourceCache.get(context, key));
                        } else {
                            Log.e("BrandScreenCardAd", "retrieveBitmap: onPut: failed to retrieve bitmap from video");
                            listener.onNoBitmap();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            Log.e("BrandScreenCardAd", "retrieveBitmap: onFailed: " + e.getMessage());
            AdError2.UNKNOWN_ERROR.withMessage(e.getMessage());
            listener.onNoBitmap();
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
}
