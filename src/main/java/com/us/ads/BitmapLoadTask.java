/*
 * Downloads an image off the main thread and shows it. doInBackground fetches the bytes with
 * HttpUtils and decodes them, then onPostExecute, on the UI thread, sets the result on the
 * ImageView given to the constructor.
 */
package com.us.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.us.utils.HttpUtils;

public class BitmapLoadTask extends AsyncTask {//异步获取bitmap

    private String url;
    private Bitmap bitmap = null;
    private ImageView imageView = null;//底层回传的url和imageView，将bitmap设置到imageView里

    @Override
    protected Object doInBackground(Object[] params) {
        Bitmap bitmap = loadBitmap();
        return bitmap;
    }

    @Override
    protected void onPostExecute(Object o) {
        Bitmap bitmap = (Bitmap) o;
        super.onPostExecute(bitmap);
        // An empty URL, a failed download or undecodable bytes leave the bitmap null, and the view
        // then keeps its current image.
        if (bitmap != null && imageView != null)
            imageView.setImageBitmap(bitmap);
    }

    public BitmapLoadTask(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    private Bitmap loadBitmap() {
        Bitmap temp = null;
        byte[] b;
        // Exceptions are logged and not rethrown, so a failure surfaces only as a null result.
        if (!TextUtils.isEmpty(url)) {
            try {
                b = HttpUtils.downloadBytes(url, null);
                if (b != null) {
                    temp = BitmapFactory.decodeByteArray(b, 0, b.length);
                }
            } catch (Exception e) {
                Log.e("stacktrace_tag", "stackerror:", e);
            }
        }
        return temp;
    }
}
