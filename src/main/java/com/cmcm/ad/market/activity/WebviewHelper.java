/*
 * Lets a web page pick a local image, upload it, and hear the outcome through JavaScript functions
 * it names, and also queues image downloads with DownloadManager. pickImage starts a picker for a
 * result. The caller passes the returned Intent to uploadSelectedImage, which runs an
 * UploadImgTask with the upload URL and both function names given to the constructor. The task
 * turns the Uri into a file path, decodes the image at reduced size, and posts it as a multipart
 * JPEG. On the UI thread, it calls the progress function when sending starts and the result
 * function with the response.
 */
package com.cmcm.ad.market.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.cmcm.ad.AdConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebviewHelper {
    private static final String TAG = "WebviewHelper";
    /**
     * Must already contain a query string, because postMultipart appends "&timestamp=...".
     */
    private String uploadUrl;
    /**
     * Name of the page function that receives the response body, which is inserted verbatim as the
     * call's argument.
     */
    private String resultCallback;
    private String progressCallback;

    public WebviewHelper(String uploadUrl, String progressCallback, String resultCallback) {
        super();
        this.uploadUrl = uploadUrl;
        this.progressCallback = progressCallback;
        this.resultCallback = resultCallback;
    }

    /**
     * Creates the Nova_Community folder on external storage and queues the download there. The
     * file name is the last segment of the URL: one ending in /photos/cat.png gives cat.png, while
     * a query such as cat.png?x=1 stays part of the name.
     */
    static public void downloadImage(Activity activity, String imageUrl) {
        File appDownloadDir = new File(
                Environment.getExternalStorageDirectory() + "/Nova_Community");
        if (!appDownloadDir.exists())
            appDownloadDir.mkdirs();

        DownloadManager mgr = (DownloadManager) activity
                .getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(imageUrl);
        Log.e("Marlow", "uri : " + uri);
        String fileName = new File(uri + "").getName();
        Log.e("Marlow", "fileName : " + fileName);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Below API 11 the older notification setter is used.
        if (Build.VERSION.SDK_INT < 11) {
            request.setShowRunningNotification(true);
        } else {
            request.setNotificationVisibility(1);
        }

        // Allows the download on mobile or Wi-Fi, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle(fileName);
        request.setDescription("Nova community is downloading image.");

        // Targets the same public folder that was created above.
        request.setDestinationInExternalPublicDir("/Nova_Community", fileName);
        // enqueue returns at once and the system service runs the download, so the toast only
        // confirms that it was queued.
        mgr.enqueue(request);

        Toast.makeText(activity, "Image downloading!", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The caller's onActivityResult must pass the result for requestCode on to
     * uploadSelectedImage. From API 19 the picker returns a document Uri, which getRealPathFromUri
     * resolves in its DocumentsContract branch.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void pickImage(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            activity.startActivityForResult(
                    Intent.createChooser(intent, "Select Image"), requestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);

        }
    }

    public void uploadSelectedImage(Activity activity, WebView webview,
            Intent data) {
        // A cancelled picker, or a result with no data Uri, starts no upload. Each accepted call
        // starts its own task.
        if (data != null && data.getData() != null)
            new UploadImgTask(activity, data.getData(), webview, uploadUrl,
                    progressCallback, resultCallback).execute();
    }

    /**
     * Runs the upload off the UI thread. String progress values trigger the progress callback, and
     * the String result goes to the result callback.
     */
    static private class UploadImgTask extends AsyncTask<Void, String, String> {
        private Uri imageUri;
        private Activity activity;
        private WebView webView;
        private String uploadUrl;
        private String resultCallback;
        private String progressCallback;

        public UploadImgTask(Activity activity, Uri imageUri, WebView webView,
                String uploadUrl, String progressCallback, String resultCallback) {
            super();
            this.imageUri = imageUri;
            this.activity = activity;
            this.webView = webView;
            this.uploadUrl = uploadUrl;
            this.progressCallback = progressCallback;
            this.resultCallback = resultCallback;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected String doInBackground(Void... params) {
            if (AdConstants.DEBUG_ENABLED) {
                Log.d(TAG, "UploadImgTask  start: " + imageUri.toString());
            }
            // The result becomes null on any exception, whether from path lookup, decoding or the
            // network.
            String result = "";
            try {
                String path = getRealPathFromUri(activity, imageUri);
                result = postMultipart(activity, uploadUrl, path);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // publishProgress("") sends a one-element array, so that call passes this check.
            if (values == null || values.length == 0)
                return;
            if (AdConstants.DEBUG_ENABLED) {
                Log.d(TAG, "progress update : " + progressCallback);
            }
            // The progress function is called with no arguments, once per publishProgress.
            webView.loadUrl("javascript: " + progressCallback + "()");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                // Without this, a null result would produce the call "cb(null);" in the page.
                result = "upload fail!";
            }
            if (AdConstants.DEBUG_ENABLED) {
                Log.d(TAG, "post reuslt:" + result);
            }
            // The response text is placed unquoted between the parentheses. An empty result, as
            // when there is no network, yields "cb();".
            webView.loadUrl("javascript: " + resultCallback + "(" + result + ");");
        }

        /**
         * Returns "" when there is no connected network, null on any exception, and otherwise the
         * response body.
         */
        public String postMultipart(Activity activity, String url,
                String imagePath) {
            String BOUNDARY = "*****";
            String CRLF = "\r\n";
            File fileToUpload = new File(imagePath);
            String fileName = fileToUpload.getName();

            Bitmap bmp = loadScaledBitmap(imagePath);
            String retval = "";
            String Tag = "WebviewHelper";

            // A timestamp is appended so each request URL is unique.
            url = url + "&timestamp=" + System.currentTimeMillis();

            ConnectivityManager con = (ConnectivityManager) activity
                    .getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = con.getActiveNetworkInfo();

            HttpURLConnection conn = null;
            try {
                if (networkInfo != null && networkInfo.isConnected()) {
                    Log.i(Tag, "networkInfo isConnected  ");
                    // Signals the page on the UI thread just before the request is opened.
                    publishProgress("");

                    URL connectURL = new URL(url);
                    conn = (HttpURLConnection) connectURL
                            .openConnection();
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Cache-Control", "no-cache");
                    // The boundary set in this header must match the delimiters written into the
                    // body below.
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                            + BOUNDARY);
                    DataOutputStream ds = new DataOutputStream(
                            conn.getOutputStream());
                    ds.writeBytes("--" + BOUNDARY + CRLF);
                    // The form field is always aws_upload_file and the file name sent is always
                    // a.jpg, whatever the source file is called.
                    ds.writeBytes("Content-Disposition: form-data; name=\"" + "aws_upload_file" + "\"" + ";filename=\""
                            + "a.jpg" + "\"" + CRLF);
                    ds.writeBytes(CRLF);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The image is re-encoded as JPEG at quality 100 whatever its original format.
                    // A failed decode leaves bmp null, and the resulting exception turns the
                    // return value into null.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bArray = baos.toByteArray();
                    ds.write(bArray);
                    ds.writeBytes(CRLF);
                    // The closing delimiter carries a trailing "--" to end the multipart body.
                    ds.writeBytes("--" + BOUNDARY + "--" + CRLF);
                    ds.flush();
                    ds.close();
                    // getInputStream throws on HTTP error statuses, so such responses also end in
                    // a null result.
                    InputStream is = new BufferedInputStream(conn.getInputStream());
                    retval = readStream(is);
                    is.close();
                    Log.i(Tag, "readString :  " + retval);
                    conn.disconnect();
                } else {
                    Log.e(Tag, "networkInfo Error  ");
                }

            } catch (Exception e) {
                Log.e(Tag, "Error in http connection " + e.toString());
                retval = null;
            } finally {
                // Disconnects on every path, including errors after the connection has opened.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return retval;
        }

        /**
         * Copies the stream one byte at a time and decodes it with the platform default charset.
         * It returns null on an IOException.
         */
        private String readStream(InputStream in) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            String readString = "";
            try {
                for (int i = in.read(); i != -1; i = in.read())
                    bo.write(i);
                readString = bo.toString();
            } catch (IOException e) {
                readString = null;
            }
            return readString;
        }

        /**
         * Reads only the dimensions first, then halves them until both fall below 1024. For
         * example, 3000x2000 becomes 1500x1000 and then 750x500, giving inSampleSize 4. An
         * unreadable file reports -1 sizes, so the loop is skipped and the decode returns null.
         */
        public Bitmap loadScaledBitmap(String path) {
            BitmapFactory.Options setbounds = new BitmapFactory.Options();
            setbounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, setbounds);
            int scale = 1;
            int tier = 1;
            while (setbounds.outWidth >= 1024 || setbounds.outHeight >= 1024) {
                setbounds.outWidth /= 2;
                setbounds.outHeight /= 2;
                tier *= 2;
            }
            scale = tier;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = scale;
            return BitmapFactory.decodeFile(path, opts);
        }

        /**
         * Returns "" when no row matches. A plain content Uri is queried directly for its DATA
         * column. For a document, an id such as image:42 is split at the colon and 42 is looked up
         * among the external images, and an id without a colon throws.
         */
        public String getRealPathFromUri(Activity a, Uri contentUri) {
            Cursor cursor = null;
            String path = "";
            String[] proj;
            try {
                String wholeID;
                if (Build.VERSION.SDK_INT < 19 || !DocumentsContract.isDocumentUri(a, contentUri)) {
                    proj = new String[]{MediaStore.Images.Media.DATA};
                    cursor = a.getContentResolver().query(contentUri, proj,
                            null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor
                                .getColumnIndex(proj[0]));
                    }
                } else {
                    wholeID = DocumentsContract.getDocumentId(imageUri);
                    // Split at colon, use second item in the array
                    String id = wholeID.split(":")[1];
                    proj = new String[]{MediaStore.Images.Media.DATA};
                    cursor = activity.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            proj, MediaStore.Images.Media._ID + "=?",
                            new String[]{id}, null);
                    int column_index = cursor
                            .getColumnIndex(proj[0]);
                    if (cursor.moveToFirst())
                        path = cursor.getString(column_index);
                }
            } finally {
                // The cursor is closed on every path, including exceptions thrown after the query.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return path;
        }
    }
}
