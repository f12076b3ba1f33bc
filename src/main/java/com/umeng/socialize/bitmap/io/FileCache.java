/*
 * Provides one shared cache helper that creates empty, time-named files in an umeng_cache folder
 * and reads files back as byte arrays. The folder sits under external storage when a path is
 * reported, otherwise under the app's cache directory. The constructor resolves that directory
 * once, and getCacheDir2 resolves it again if that failed. createCacheFile combines getCacheDir2
 * and generateFileName, so each new file lands in that folder.
 */
package com.umeng.socialize.bitmap.io;

import android.os.Environment;
import android.text.TextUtils;

import com.umeng.socialize.utils.AppContext;
import com.umeng.socialize.utils.ContextInitializer;
import com.umeng.socialize.utils.ErrorCode;
import com.umeng.socialize.utils.ImageChecker;
import com.umeng.socialize.utils.MacUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCache {

	// 单例对象
	private static FileCache instance = new FileCache();

	// 缓存路径
	private String cacheDir = "";

	// 私有构造方法
	private FileCache() {
		// 获取应用私有缓存路径
		try {
			// If resolving the canonical path fails, cacheDir stays empty and getCacheDir2 falls
			// through to reading the app cache directory again.
			cacheDir = AppContext.getContext().getCacheDir().getCanonicalPath();
		} catch (IOException e) {
			ContextInitializer.logException(e);
		}

	}

	/**
	 * 获取实例对象
	 */
	public static FileCache getInstance() {
		if (instance == null) {
			// 灵活处理单例
			return new FileCache();
		}

		return instance;
	}

	/**
	 * 生成本地任务文件
	 * 
	 * @return 本地文件对象
	 */
	public File createCacheFile() throws IOException {
		File tempFile = new File(getCacheDir2(), generateFileName());

		// An existing file with the generated name is deleted, so createNewFile yields an empty
		// file.
		if (tempFile.exists()) {
			tempFile.delete();
		}

		tempFile.createNewFile();
		return tempFile;
	}

	/**
	 * 获得缓存路径
	 */
	public File getCacheDir2() throws IOException {
		String cacheDirectory;
		boolean isSDCardExist = Environment.getExternalStorageDirectory() != null
				&& !TextUtils.isEmpty(Environment.getExternalStorageDirectory().getCanonicalPath());

		if (isSDCardExist) {
			// SDCard有数据时获得SDCard路径
			cacheDirectory = Environment.getExternalStorageDirectory().getCanonicalPath();
		} else if (!TextUtils.isEmpty(cacheDir)) {
			// SDCard无数据时获得Context私有路径
			cacheDirectory = cacheDir;
			ContextInitializer.logWarning(ErrorCode.Storage.FALLBACK_DIR);
		} else {
			cacheDirectory = AppContext.getContext().getCacheDir().getCanonicalPath();
			ContextInitializer.logWarning(ErrorCode.Storage.FALLBACK_DIR);
		}

		// The suffix starts with a separator, e.g. /storage/emulated/0 becomes
		// /storage/emulated/0/umeng_cache/.
		File fileDir = new File(cacheDirectory + CacheConfig.CACHE_PATH_SUFFIX);

		if (fileDir != null && !fileDir.exists()) {
			// mkdirs also creates missing parent folders; its result is not checked.
			fileDir.mkdirs();
		}

		return fileDir;

	}

	/**
	 * 读取文件数据
	 * 
	 * @param tempFile
	 *            本地文件对象
	 */
	public byte[] readFileBytes(File tempFile) {
		byte[] temp = null;
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;

		try {
			inputStream = new FileInputStream(tempFile);
			outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len = 0;

			// Copies in 4096-byte chunks until read returns -1 at end of file.
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}

			// 生成数据
			temp = outputStream.toByteArray();

		} catch (Throwable e) {
			// Any failure, including a missing file, yields null, so callers must check for it.
			ContextInitializer.logError(ErrorCode.FileIo.READ_FAILED, e);
			temp = null;
			return temp;
		} finally {
			// 退出时关闭流
			try {
				if (inputStream != null) {
					inputStream.close();
				}

				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ex) {
				ContextInitializer.logError(ErrorCode.FileIo.CLOSE_FAILED, ex);
			}
		}

		return temp;
	}

	/**
	 * 生成文件名称
	 */
	public String generateFileName() {
		String timeStr = String.valueOf(System.currentTimeMillis());

		return ImageChecker.toSafeName(timeStr);
	}

}
