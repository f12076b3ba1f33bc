/*
 * Listener that, on success, decodes the file at filePath and shows it in the stored ImageView;
 * errors are ignored.
 */
package com.us.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;

final class ImageViewCallback implements AdListener {
    final ImageView imageView;

    ImageViewCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(String imageUrl, String filePath, boolean fromCache) {
        // decodeFile returns null for a file it cannot decode, and setting null clears the view's
        // image.
        Bitmap b = BitmapFactory.decodeFile(filePath);
        imageView.setImageBitmap(b);
    }

    @Override
    public void onError(String imageUrl, AdError2 error) {
    }
}
