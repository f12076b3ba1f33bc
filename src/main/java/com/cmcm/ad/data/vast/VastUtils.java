/*
 * Static helpers for VAST ad playback: base64 decoding, music-stream volume, random numeric
 * strings, playback offset parsing, file size, Java object serialization, telling inline VAST xml
 * from a url, grabbing a video frame and reading screen orientation. None of them keeps state
 * between calls, and several catch failures and return a fallback such as 0, -1, null or an empty
 * string.
 */
package com.cmcm.ad.data.vast;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Random;

@TargetApi(14)
public class VastUtils {

	public static String decodeBase64(String base64Str) {
		if (TextUtils.isEmpty(base64Str))
			return "";

		// The decoded bytes become a String in the platform default charset; null or empty input
		// returns an empty string without decoding.
		String strDecode = new String(Base64.decode(base64Str.getBytes(), Base64.DEFAULT));
		return strDecode;
	}

	/**
	 * 获取系统当前音量信息
	 */
	public static float getCurrentVolume(Context cxt) {
		AudioManager audioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);

		if (audioManager != null) {
			// The level is in the stream's own volume steps, not a fraction from 0 to 1, so divide
			// by getMaxVolume to get a ratio.
			return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		return 0;
	}

	/**
	 * 获取系统最大音量信息
	 */
	public static float getMaxVolume(Context cxt) {
		AudioManager audioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);

		if (audioManager != null) {
			return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		return 0;
	}

	/**
	 * Produces a random number of eight or nine digits as a string, or null
	 * if formatting fails.
	 */
	public static String generateRandomNumber() {

		String radomStr = null;
		try {

			final int MAX_VALUE_UPPER = 99999999;
			final int MAX_VALUE_DOWN = 10000000;

			Random rd = new Random();
			// nextInt(99999999) yields 0 to 99999998, so adding 10000000 gives 10000000 to
			// 109999998.
			int temp = rd.nextInt(MAX_VALUE_UPPER) + MAX_VALUE_DOWN;
			NumberFormat format = NumberFormat.getInstance();
			format.setGroupingUsed(false);
			radomStr = format.format(temp);
			// Grouping is already off; the replace is a second guard against separators.
			radomStr = radomStr.replace(",", "");
		} catch (Exception e) {
			e.printStackTrace();
			radomStr = null;
		}

		return radomStr;
	}

	/**
	 * Converts an offset given as a percentage of the duration or as
	 * HH:MM:SS(.mmm) into milliseconds; -1 if it cannot be parsed.
	 */
	public static long parseTimeOffset(long duration, String offset) {
		long millis = -1L;
		try {
			// A null offset throws on trim, and the catch below also turns that into -1.
			if (TextUtils.isEmpty(offset.trim())) {
				millis = -1L;
				return millis;
			}
			if (offset.endsWith("%")) {
				int percentIndex = offset.indexOf("%");
				double percent = Double.valueOf(offset.substring(0, percentIndex));
				long offsetMillis = (long) (percent / 100.0 * duration);
				// For example, 25% of a 60000 ms duration gives 15000; any percentage above 100 is
				// clamped to the duration.
				millis = offsetMillis < duration ? offsetMillis : duration;
			} else {
				if (offset.contains("."))
					offset = offset.substring(0, offset.indexOf("."));
				String[] segs = offset.split(":");
				if (segs.length == 3) {
					int hour = Integer.parseInt(segs[0]);
					int min = Integer.parseInt(segs[1]);
					int sec = Integer.parseInt(segs[2]);
					millis = (3600 * hour + 60 * min + sec) * 1000;
				} else {
					millis = -1L;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			millis = -1L;
		}
		return millis;
	}

	public static long getFileSize(String path) throws Exception {

		File file = new File(path);
		long size = 0;
		if (!file.exists()) {
			throw new Exception("file not exist");
		}
		try (FileInputStream fis = new FileInputStream(file)) {
			// The size is the byte count the stream reports as readable without blocking; a
			// missing file throws instead of returning 0.
			size = fis.available();
		}
		return size;
	}

	public static void serializeTo(Object o, OutputStream out) {
		ObjectOutputStream ooStream = null;
		try {
			ooStream = new ObjectOutputStream(out);
			ooStream.writeObject(o);
			ooStream.flush();
		} catch (Exception e) {
			Log.e("stacktrace_tag", "stackerror:", e);
		} finally {
			try {
				if (ooStream != null) {
					ooStream.close();
				}
				if (out != null) {
					// The caller's stream is closed as well, so it cannot be reused after this
					// call; errors while closing are ignored.
					out.close();
				}
			} catch (Exception e) {

			}
		}
	}

	public static Object deserialize(InputStream in) {
		ObjectInputStream oiStream = null;
		Object o = null;
		try {
			oiStream = new ObjectInputStream(in);
			o = oiStream.readObject();
		} catch (Exception e) {
			Log.e("stacktrace_tag", "stackerror:", e);
		} finally {
			try {
				if (oiStream != null) {
					oiStream.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {

			}
		}
		// Null when opening, reading or resolving the object's class fails.
		return o;
	}

	public static boolean isVastData(String vastDataStr) {
		// Strings that begin with http count as a url to fetch rather than inline xml, even if
		// they contain VAST.
		if (!TextUtils.isEmpty(vastDataStr) && vastDataStr.contains("VAST") && !vastDataStr.startsWith("http")) {
			return true;
		}
		return false;
	}
	

	public static Bitmap extractVideoFrame(String source) {
		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		Bitmap videoFrame;
		try {
			metaRetriever.setDataSource(source);
			videoFrame = metaRetriever.getFrameAtTime();
		} finally {
			// The retriever is released even if setting the source or grabbing the frame throws,
			// and that exception still reaches the caller.
			try { metaRetriever.release(); } catch (java.io.IOException e) { }
		}
		return videoFrame;
	}

	public static boolean isLandscape(Context context){
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getOrientation(Context context){
        // Stays undefined when the context or its resources are null.
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if(context != null){
            Resources resources = context.getApplicationContext().getResources();
            if(resources != null){
                orientation = resources.getConfiguration().orientation;
            }
        }
        return orientation;
    }

}
