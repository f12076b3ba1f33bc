package com.cmcm.ad.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public class BitmapUtils {
	/**
	 * 从文件加载位图，并设置到特定的dpi
	 * @param filePath 文件路径
	 * @param density 要设置的dpi
	 * @return 加载出的Bitmap
	 */
	public static Bitmap decodeFileWithDensity(String filePath, int density) {
		// An empty path or an unreadable or non-regular file gives null. A failed decode also
		// gives null.
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists() || !file.isFile() || !file.canRead()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (null != bitmap) {
			bitmap.setDensity(density);
		}
		return bitmap;
	}
	
	/**
	 * 从文件加载位图，并设置到默认dpi（320）
	 * @param filePath 文件路径
	 * @return 加载出的Bitmap
	 */
	public static Bitmap decodeFileWithDefaultDensity(String filePath) {
		// Unlike decodeFileWithDensity there is no empty check here, so a null path throws
		// NullPointerException from File.
		File file = new File(filePath);
		if (!file.exists() || !file.isFile() || !file.canRead()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (null != bitmap) {
			bitmap.setDensity(320);
		}
		return bitmap;
	}
	
	/**
	 * 从视频文件中读取视频帧作为Bitmap
	 * @param videoPath 文件路径
	 * @return 图片帧Bitmap
	 */
	public static Bitmap extractVideoFrame(String videoPath) {
		if (TextUtils.isEmpty(videoPath)) {
			return null;
		}
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			// A negative time lets the retriever choose any representative frame.
			bitmap = retriever.getFrameAtTime(-1); 
		} catch(IllegalArgumentException ex) {
			// Assume this is a corrupt video file
		} catch(RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			// release always runs, even after a failed setDataSource, and its own failures are
			// swallowed. The result is null on any error.
			try {
				retriever.release();
			} catch(RuntimeException | java.io.IOException ex) {
				// Ignore failures while cleaning up.
			}
		}
		return bitmap;
	}
	
}
