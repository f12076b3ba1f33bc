/*
 * Limits the .mp4 files kept next to a given video file. trimVideoCache lists the .mp4 files in
 * that file's directory and, when there are more than four, sorts them newest first and deletes
 * only those beyond the four newest whose last change is at least six hours old. Nothing happens
 * when the path is empty, lacks the suffix, or does not exist.
 */
package com.cmcm.ad.data.cache3;

import android.text.TextUtils;

import com.cmcm.ad.common.util.AdLogger;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdCacheUtils {

	public static final String TAG = "AdCacheUtils";

	private static final int MAX_VIDEO_AGE_MS = 6 * 60 * 60 * 1000; // 六个小时

	public static final String VIDEO_SUFFIX = ".mp4";

	public static final int MAX_VIDEO_FILES = 4;

	/**
	 * 维护视频缓存
	 *
	 * @param currentPath
	 */
	public static void trimVideoCache(String currentPath) {

		AdLogger.error(TAG, " managerVideoLocalCache: path" + currentPath);

		File[] localVideoFiles = listVideoFiles(currentPath);

		// With 6 videos, the two oldest are candidates, and each is deleted only when its age has
		// reached six hours.
		if (localVideoFiles != null && localVideoFiles.length > MAX_VIDEO_FILES) {

			List<File> sortVideoFiles = sortByModifiedTime(localVideoFiles);

			if (sortVideoFiles != null) {

				int videoSize = sortVideoFiles.size();

				if (videoSize > MAX_VIDEO_FILES) {

					deleteExpiredFiles(sortVideoFiles.subList(MAX_VIDEO_FILES, videoSize));
				}


			}


		}

	}

	private static File[] listVideoFiles(String path) {
		// The path must name an existing .mp4 file; only its parent directory is scanned, not
		// subdirectories.
		if (!TextUtils.isEmpty(path) && path.endsWith(AdCacheUtils.VIDEO_SUFFIX)) {
			File currentFile = new File(path);
			if (currentFile.exists()) {

				String cacheDirPath = currentFile.getParent();

				AdLogger.error(TAG, " cacheDirPath:" + cacheDirPath);

				File parentFile = new File(cacheDirPath);

				if (parentFile.isDirectory()) {
					File[] videoFiles = parentFile.listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							if (pathname != null && pathname.exists() && !pathname.isDirectory()) {
								String fileName = pathname.getName();
								return !TextUtils.isEmpty(fileName) && fileName.endsWith(VIDEO_SUFFIX);
							} else {
								return false;
							}
						}
					});

					return videoFiles;

				}

			}
		}

		return null;
	}

	private static List<File> sortByModifiedTime(File[] fileArray) {

		List<File> listArray = null;

		if (fileArray != null && fileArray.length != 0) {
			// The list is backed by the array, so sorting it also reorders the array.
			listArray = Arrays.asList(fileArray);

			// 按修改时间由新到旧排序
			Collections.sort(listArray, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					return (o2.lastModified() == o1.lastModified()) ? 0 : (o2.lastModified() > o1.lastModified() ? 1 : -1);
				}
			});
		}


		return listArray;
	}

	private static void deleteExpiredFiles(List<File> fileList) {

		try {
			if (fileList != null && !fileList.isEmpty()) {
				for (File file : fileList) {
					// A file exactly six hours old counts as expired because the comparison uses
					// less-than-or-equal.
					if (file != null && file.lastModified() + MAX_VIDEO_AGE_MS <= System.currentTimeMillis()) {
						// The delete result is not checked, so a file that cannot be removed is
						// silently kept.
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}


}
