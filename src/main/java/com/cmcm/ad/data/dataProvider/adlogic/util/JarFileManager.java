/*
 * Locates a jar in the app's private dex directory and checks it against an expected MD5, deleting
 * a file whose hash differs. isJarValid and checkMd5 both read the shared static expectedMd5, so
 * it needs the expected hash before a check. Other methods give the path, the File, an existence
 * test and recursive deletion.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.content.Context;
import android.util.Log;

import com.cmcm.ad.data.core2.AdLog;

import java.io.File;

public class JarFileManager {

	public static final String JAR_NAME = "cm_ad.jar";
	/**
	 * Compared case-insensitively with the computed file hash.
	 */
	public static String expectedMd5 = "";

	public static boolean isJarValid(Context ctx) {
		boolean ret = false;
		try {
			String path = getJarPath(ctx);
			AdLog.debug("path:" + path);
			File f = new File(path);
			boolean exist = f.exists();
			if (exist) {
				AdLog.debug("jar exist");
				if (checkMd5(f)) {
					AdLog.debug("md5 is match...");
					ret = true;
				} else {
					AdLog.debug("md5 is not match...");
					// A mismatched jar is removed, so a later jarExists call returns false.
					f.delete();
					ret = false;
				}
			} else {
				ret = false;
				AdLog.debug("jar is not exist...");
			}
		} catch (Exception e) {
			AdLog.debug("is exist error:" + Log.getStackTraceString(e));
		}
		return ret;
	}

	public static boolean checkMd5(File f) {
		boolean ret = false;
		try {
			String fileMd5 = FileHasher.computeMd5(f);
			AdLog.debug("md5:" + fileMd5);

			if (expectedMd5.equalsIgnoreCase(fileMd5)) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {

		}
		// A hashing failure leaves ret false, the same as a mismatch.
		return ret;
	}

	public static File getDownloadFile(Context ctx) {
		File jar = null;
		try {
			String path = getJarPath(ctx);
			jar = new File(path);
		} catch (Exception e) {
			AdLog.debug("get download file error:" + Log.getStackTraceString(e));
		}
		return jar;
	}

	public static String getJarPath(Context ctx) {
		// getDir creates the directory if needed; the path ends in that dex directory followed by
		// cm_ad.jar.
		return ctx.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath()
				+ File.separator + JAR_NAME;
	}

	public static boolean jarExists(Context context) {
		boolean yes = false;
		try {
			String path = getJarPath(context);
			File f = new File(path);
			yes = f.exists();
		} catch (Throwable e) {
		}
		return yes;
	}
	
	public static void deleteRecursively(File f) {
		if (f.isFile()) {
			f.delete();
		} else if (f.isDirectory()) {
			// listFiles gives null on an I/O error, which is treated like an empty directory;
			// children are deleted first so the directory is empty when it is deleted.
			File[] childs = f.listFiles();
			if (childs == null || childs.length == 0) {
				f.delete();
			} else {
				for (int i = 0; i < childs.length; i++) {
					deleteRecursively(childs[i]);
				}
				f.delete();
			}
		}
	}
}
