/*
 * Uploads an image chosen through an Intent and reports back to a WebView by calling JavaScript
 * functions by name. startImageUpload passes the Uri, URL and callback names to an UploadTask. On
 * a background thread the task resolves the Uri to a file path, downsamples the file and posts it
 * as a single-part multipart JPEG. The progress function is called once a connected network is
 * found, just before the request opens. The result function is then called on the main thread with
 * the response body, or with the text upload fail! when any step returned null or threw.
 */
package com.cmcm.ad.market.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.WebView;

import com.cmcm.ad.FeatureFlags;
import com.cmcm.ad.common.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUploadHelper {
	/**
	 * Fixed at construction and passed unchanged to every UploadTask.
	 */
	private String uploadUrl;
	private String progressCallback;
	private String resultCallback;
	
	public ImageUploadHelper(String uploadUrl, String progressCallback, String resultCallback) {
		this.uploadUrl = uploadUrl;
		this.progressCallback = progressCallback;
		this.resultCallback = resultCallback;
	}
	
	public void startImageUpload(Activity context, WebView view, Intent data) {
		// An Intent without a data Uri starts nothing, so neither JavaScript callback is called.
		if (null == data || data.getData() == null) {
			return;
		}
		Uri imgUri = data.getData();
		new UploadTask(context, imgUri, view, uploadUrl, progressCallback, resultCallback).execute();   
	}
	
	private static class UploadTask extends AsyncTask<Void, String, String>{
		private Activity activity;
		private String uploadUrl;
		private Uri imageUri;
		private WebView webView;
		
		private String progressCallback;
		private String resultCallback;

		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		protected String doInBackground(Void... params) {
			if(FeatureFlags.enabled) Log.d("WebviewHelper", "UploadImgTask  start: " + imageUri.toString());
			String result = "";
			// Any exception from the path lookup or the upload becomes null here, which
			// notifyResult turns into the failure text.
			try {
				String imgPath = resolveImagePath(activity, imageUri);
				result = postImage(activity, uploadUrl, imgPath);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, where WebView.loadUrl has to be called.
			notifyResult(result);
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			notifyProgress(values);
		}
		
		public UploadTask(Activity activity, Uri imageUri, WebView webView, String uploadUrl, String progressCallback, String resultCallback) {
			this.imageUri = imageUri;
			this.activity = activity;
			this.webView = webView;
			this.uploadUrl = uploadUrl;
			this.progressCallback = progressCallback;
			this.resultCallback = resultCallback;
		}
		
		protected void notifyProgress(String... values) {
			// The values are only checked for presence; their content is ignored and the
			// JavaScript function is called with no arguments.
			if(null == values || values.length == 0) {
				return;
			}

			if (FeatureFlags.enabled){
 				Log.d("WebviewHelper", "progress update : " + progressCallback);
			}
			
			webView.loadUrl("javascript: "+ progressCallback +"()");
		}
		
		protected void notifyResult(String res) {
			// Null from doInBackground, postImage or readStream ends up as the failure text;
			// otherwise the raw response body is placed between the parentheses as the call's
			// argument.
			String result = "upload fail!";
			if(res != null) {
				result = res;
			}
			if (FeatureFlags.enabled){
				Log.d("WebviewHelper", "post reuslt:" + result);
			}
			webView.loadUrl("javascript: "+ resultCallback +"("+ result +");");
		}

		public String postImage(Activity context, String url, String imagePath) {  
	        String result = null;
	        String BOUNDARY = "*****";
	        new File(imagePath).getName();
	        Bitmap bm = decodeScaledBitmap(imagePath);
	        // The timestamp is appended with '&', so the upload URL is expected to already carry a
	        // query string; a new value per call keeps each request URL distinct.
	        url = url + "&timestamp=" + System.currentTimeMillis();
	        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	        HttpURLConnection httpConn = null;
	        DataOutputStream dos = null;
	        InputStream is = null;
	          
	        try {
				// With no connected active network nothing is sent and the method returns null.
				if (networkInfo != null && networkInfo.isConnected()){
					Log.i("WebviewHelper", "networkInfo isConnected  ");
					
					// One empty string is enough for notifyProgress to see a non-empty array.
					publishProgress("");
					
					URL sendurl = new URL(url);
					httpConn = (HttpURLConnection) sendurl.openConnection();
						
					httpConn.setUseCaches(false);  
					httpConn.setDoOutput(true);
					httpConn.setRequestMethod("POST");
					httpConn.setRequestProperty("Connection", "Keep-Alive");
					httpConn.setRequestProperty("Cache-Control", "no-cache");
					httpConn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
			        
					// The body is an opening boundary line, a part header for field
					// aws_upload_file with file name a.jpg, a blank line, the JPEG bytes, then the
					// closing boundary with trailing dashes.
					dos = new DataOutputStream(httpConn.getOutputStream());
			        dos.writeBytes("--" + BOUNDARY + "\r\n");
			        dos.writeBytes("Content-Disposition: form-data; " + "name=\"" + "aws_upload_file" + "\";filename=\"" +
		                    "a.jpg" + "\"" + "\r\n");
			        dos.writeBytes("\r\n");
			        ByteArrayOutputStream baos = new ByteArrayOutputStream();
			        // If decoding failed, bm is null; the exception thrown here is caught below
			        // and the method returns null.
			        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			        byte[] imgBytes = baos.toByteArray();
			        dos.write(imgBytes);
			        dos.writeBytes("\r\n");
			        dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
			        dos.flush();

			        // The body is closed before getInputStream, which sends the request and waits
			        // for the response; the finally block closes both streams again quietly.
			        dos.close();
			        is = new BufferedInputStream(httpConn.getInputStream());
			        String readString = readStream(is);
			        
			        result = readString;
			        Log.i("WebviewHelper", "readString :  " + readString);
 			        httpConn.disconnect();
			        
	        	} else {
	        		Log.e("WebviewHelper", "networkInfo Error  ");
	        	}
	        	       
	        } catch (Exception e) {  
	        	String error = "Error in http connection " + e.toString();  
	        	Log.e("WebviewHelper", error);
	        	result = null;
	        } finally {
	        	IoUtils.closeQuietly(dos);
	        	IoUtils.closeQuietly(is);
	        	if (httpConn != null) {
	        		httpConn.disconnect();
	        	}
	        }  
	        return result;  
	    }
		
		/**
		 * Reads one byte at a time until end of stream and decodes the bytes with the platform
		 * default charset; an IOException gives null.
		 */
		private String readStream(InputStream is) {  
			try {  
		        ByteArrayOutputStream bo = new ByteArrayOutputStream();  
		        int i = is.read();
		        while (i != -1) {
		        	bo.write(i);
		            i = is.read();  
		        }  
		        return bo.toString();
	        } catch (IOException e) {        
		        return null;
	        }  
	    }
		
		//set image max to  1024
		public Bitmap decodeScaledBitmap(String path) {
			// The first pass reads only the dimensions. The loop then doubles the sample factor
			// until both halved sides drop below 1024. For example, 3000x2000 becomes 1500x1000 at
			// factor 2, then 750x500 at factor 4. An unreadable file reports -1 sizes, skips the
			// loop, and the second decode returns null.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			int outWidth = opt.outWidth;
	        int outHeight = opt.outHeight;
	        int factor = 1;
	        
	        while(outWidth >= 1024 || outHeight >= 1024) {
	        	outWidth /= 2;
	        	outHeight /= 2;
	        	factor *= 2;
	        }
	        
	        // A fresh Options object leaves inJustDecodeBounds false, so this decode returns
	        // pixels.
	        opt = new BitmapFactory.Options();
	        opt.inSampleSize = factor;
	        return BitmapFactory.decodeFile(path, opt);
		}
		
		public String resolveImagePath(Activity context, Uri cursorUri) {
			String filePath = "";
			Cursor cursor = null;
			try {
				// DocumentsContract exists from API 19, so older devices and non-document Uris
				// query the DATA column of the given Uri directly.
				if (Build.VERSION.SDK_INT < 19 || !DocumentsContract.isDocumentUri(context, cursorUri)) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					cursor = context.getContentResolver().query(cursorUri, filePathColumn, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						filePath = cursor.getString(columnIndex);
					}
				} else {
					String wholeID = DocumentsContract.getDocumentId(imageUri);
					// The document id is expected in the form prefix:id, and the part after the
					// colon is looked up as a row id in external images. An id without a colon
					// throws here, and the upload reports failure.
					String id = wholeID.split(":")[1];
					String[] column = { MediaStore.Images.Media.DATA };
					String sel = MediaStore.Images.Media._ID + "=?";
					cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								column, sel, new String[] { id }, null);
					int columnIndex = cursor.getColumnIndex(column[0]);
					if (cursor.moveToFirst()) {
						filePath = cursor.getString(columnIndex);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return filePath;
		}
	}
	

}
