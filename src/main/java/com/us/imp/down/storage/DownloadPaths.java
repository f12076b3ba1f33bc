/*
 * Builds the locations used by the download code: the download directory, and per-download file
 * paths. Each path is made from the package name, appId and versionCode, with an extension picked
 * by FileKind and, for TYPE_DOWNLOAD, by progress. getFilePath builds on getDownloadDir.
 */
package com.us.imp.down.storage;

import android.os.Environment;

import com.us.imp.down.app.AppContext;
import com.us.imp.down.db.DownloadQueue;
import com.us.imp.down.model.DownloadInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for download file path and dir
 * 
 */
public final class DownloadPaths {
	public static String dirName = "/Downloadapk";

	/**
	 * The root is picked in order: AppContext's download root if not blank, then mounted primary
	 * external storage, then storage type 101. "/Downloadapk" is appended to whichever is chosen.
	 */
	public static String getDownloadDir() {
		
		String downDir = null;
		
		String downloadRoot = AppContext.getInstance().getDownloadRoot();
		boolean isBlank = downloadRoot == null || downloadRoot.trim().length() <= 0;
		if (!isBlank) {
			downDir = AppContext.getInstance().getDownloadRoot() + dirName;
		} else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			downDir = new StringBuffer(Environment.getExternalStorageDirectory().getPath()).append(dirName).toString();
		} else if (StorageVolumes.getStorageDir(101) != null) {
			// 101: secondary storage
			downDir = new StringBuffer(StorageVolumes.getStorageDir(101).getPath()).append(dirName).toString();
		} 
		
		if (null != downDir) {
			// Collapses "//" pairs, so a root of "/sdcard/" gives "/sdcard/Downloadapk". When no
			// root is found, "" is returned rather than null.
			Pattern pattern = Pattern.compile("\\/\\/");
		    Matcher matcher = pattern.matcher(downDir);
		    downDir = matcher.replaceAll("\\/");
		}  else {
			return "";
		}
		
		return downDir;
	}
	
	/**
	 * 
	 * @param info
	 * @param type one of {@link FileKind}
	 * @param hasDlInQueue
	 * @return
	 */
	public static String getFilePath(DownloadInfo info, int type, boolean hasDlInQueue) {
		if(null == info || info.getPackageName() == null || info.getPackageName().equals("") ){
			return null;
		}
		
		DownloadInfo progressInfo = info;
		// When hasDlInQueue is false, the record is looked up in DownloadQueue by appId, and null
		// is returned if none is found. That record supplies only the progress; the name parts
		// still come from info.
		if (!hasDlInQueue) {
			// Look the record up in the download queue
			DownloadInfo rootDlInfo = (DownloadInfo) DownloadQueue.getInstance().execute(4, info.getAppId(), (short) 5);
			if(rootDlInfo == null) return null;
			progressInfo = rootDlInfo;
		}
		
		String path = null;
		String ext = ".apk";
		if(FileKind.TYPE_APK == type) {
			ext = ".apk";
		} else if(FileKind.TYPE_TEMP == type) {
			ext = ".tem";
		} else if(FileKind.TYPE_DOWNLOAD == type) {
			// ".apk" is chosen only at progress 100, else ".tem", and an unknown type keeps
			// ".apk". E.g. "com.a.b", appId 7, versionCode 3 and progress 50 give
			// "<dir>/com_a_b_7_3.tem".
			if(100 == progressInfo.getProgress()) {
				ext = ".apk";
			} else {
				ext = ".tem";
			}
		} 
		
		String downDir = getDownloadDir();
		path = new StringBuffer(downDir)
				.append("/" + info.getPackageName().replace('.', '_'))
				.append("_" + info.appId)
				.append("_" + info.versionCode)
				.append(ext)
				.toString();
		return path;
	}

	
	public static final class FileKind {
		public static final int TYPE_APK = 1;
		public static final int TYPE_TEMP = 2;
		public static final int TYPE_DOWNLOAD = 3;
		private static final int[] ALL_TYPES = new int[]{TYPE_APK, TYPE_TEMP, TYPE_DOWNLOAD};
	}
	
}
