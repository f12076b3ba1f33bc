/*
 * Stateless static helpers for Android file work: copying streams, files and directory trees,
 * extracting the first zip entry with an optional MD5 check, reading a four-byte version header,
 * and querying storage space and external storage state. Many methods catch their own exceptions
 * and signal failure through the return value (false, null, 0 or a negative code) rather than
 * throwing. The path helpers build on each other: findFileInFilesDir and getFilesSubDir resolve
 * the files directory through getFilesDirSafe, append a separator with addTrailingSeperator, then
 * check or create the target with getExistingRegularFile or makeDirs. getFilesDirPath first makes
 * sure the data directory's files child exists before asking the Context for it.
 */
package com.cmcm.download.file;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;


/**
 * 文件操作工具类
 */
public class FileUtils {
	
	
	/**
	 * 说明：　[将InputStream写入File]<BR>
	 * 
	 * @param source 输入流
	 * @param file 待写入的文件，已存在时先删除
	 * @return 写入成功返回true
	 */
	public static boolean copyStreamToFile(InputStream source, File file) {
		// The destination is deleted and written from scratch; the source is read to end of stream
		// but not closed here, so the caller still owns it.
		try {
			if (file.exists()) {
				file.delete();
			}
			final FileOutputStream out = new FileOutputStream(file);
			try {
				final byte[] temp = new byte[4096];
				
				
				for (;;) {	
					final int bytesRead = source.read(temp);
					if (bytesRead < 0) {
						break;
					}
					out.write(temp, 0, bytesRead);
				}
			} finally {
				// Runs even when a read or write throws: data is flushed and synced before close,
				// and a failed sync is ignored. The original exception then reaches the outer
				// catch, so the method returns false and a partially written file may remain.
				out.flush();
				try {
					// 确保数据写入磁盘
					out.getFD().sync();
				} catch (IOException e) {
				}
				out.close();
			}
			return true;
		} catch (IOException e) {
		}
		return false;
		
	}
	
	/**
	 * 说明：　[将zip包中的第一个条目解压到destPath，md5不为空时校验解压后的数据]<BR>
	 * 失败时删除destPath
	 * 
	 * @param zipPath zip包路径
	 * @param destPath 目的地文件路径
	 * @param md5 期望的MD5，为空时不校验
	 * @return 解压并校验成功返回true
	 */
	public static boolean extractFirstEntryVerified(String zipPath, final String destPath, final String md5) {
		
		// success becomes true only after the data is written and any requested digest matches.
		// The finally block deletes destPath whenever it is still false, which covers a zip with
		// no entries, an exception and an MD5 mismatch.
		FileOutputStream os = null;
		InputStream inputStream = null;
		ZipFile file = null;
		boolean success = false;
		try {
			file = new ZipFile(zipPath);
			final Enumeration<? extends ZipEntry> entries = file.entries();
			// Only the first entry in the zip's enumeration order is extracted; any further
			// entries are ignored.
			if (entries.hasMoreElements()) {
				final ZipEntry nextElement = entries.nextElement();
				inputStream = file.getInputStream(nextElement);
				MessageDigest digest = null;
				
				// The DigestInputStream updates the MD5 as bytes are read, so the hash covers
				// exactly the bytes written to destPath without a second pass.
				if (!StringUtils.isEmpty(md5)) {
					digest = MessageDigest.getInstance("MD5");
					inputStream = new DigestInputStream(inputStream, digest);
				}
				final byte[] buffer = new byte[4096];
				
				final FileOutputStream fos = new FileOutputStream(destPath);
				os = fos;
				int len = -1;
				while ((len = inputStream.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
				os.flush();
				// The digest is turned into hex by StringUtils.toHex and compared ignoring case,
				// so an upper-case or lower-case expected value both match. Returning here leaves
				// success false, so the written file is removed.
				if (digest != null && StringUtils.toHex(digest.digest()).compareToIgnoreCase(md5) != 0) {
					return false;
				}
				success = true;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Streams are closed before the delete, so the output file is no longer held open when
			// it is removed.
			try {
				if (os != null) {
					os.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (file != null) {
					file.close();
				}
				if (!success) {
					final File destFile = new File(destPath);
					destFile.delete();
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	/**
	 * 说明：　[以utf-8读取输入流中当前可读的数据，读取后关闭输入流]<BR>
	 * 
	 * @param stream 输入流
	 * @return 读取到的字符串，无数据或失败时返回null
	 */
	public static String readStream(InputStream stream) {
		// Makes a single read into a buffer sized by available(); bytes not reported as available
		// at that moment are not included. The stream is closed in every case. A null stream, zero
		// available bytes or an IOException all give null.
		String result = null;
		if (stream != null) {
			try {
				final int available = stream.available();
				if (available > 0) {
					final byte[] buffer = new byte[available];
					stream.read(buffer);
					result = new String(buffer, "utf-8");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 说明：　[检查asset路径是否存在asset文件]<BR>
	 * 
	 * @param context
	 * @param filesPath 未使用
	 * @param name asset路径
	 * @return 能打开返回true
	 */
	public static boolean assetExists(Context context, String filesPath, String name) {
		// Opening the asset and closing it at once is the existence test; any exception, including
		// one from a null context, yields false. filesPath is not consulted.
		try {
			AssetManager assets = context.getAssets();
			assets.open(name).close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * 说明：　[返回文件上次修改时间]<BR>
	 * [如果filePath不存在文件，返回0]
	 *
	 * @param filePath 待检查的文件路径
	 */
	public static long getLastModified(String filePath) {
		// An empty path and a missing file both give 0.
		if (TextUtils.isEmpty(filePath)) {
			return 0;
		}
		final File file = new File(filePath);
		if (!file.exists()) {
			return 0;
		}
		return file.lastModified(); 
	}
	
	/**
	 * 说明：　[在Context的files目录下查找fileName对应的文件，返回File对象]<BR>
	 * 
	 * @param context
	 * @param fileName 文件名
	 * @return 存在的普通文件，否则返回null
	 */
	public static File findFileInFilesDir(Context context, String fileName) {
		
		// Example: a files directory of /data/x/files and fileName a.bin give /data/x/files/a.bin.
		// That File is returned only if it is an existing regular file; a directory or a missing
		// entry gives null.
		if (!TextUtils.isEmpty(fileName)) {
			final File filesDir = getFilesDirSafe(context);
			if (filesDir != null) {
				final String path = filesDir.getAbsolutePath();
				final StringBuilder builder = new StringBuilder(addTrailingSeperator(path));
				builder.append(fileName);
				final File file = FileUtils.getExistingRegularFile(builder.toString());
				return file;
			}
		}
		return null;
	}
	
	
	/**
	 * 获取Files目录下指定名称的子目录，不存在时创建
	 *
	 * @param context
	 * @param fileName 子目录名称
	 */
	public static File getFilesSubDir(Context context, String fileName) {
		// Builds the path the same way as findFileInFilesDir, but passes it to makeDirs, so the
		// subdirectory and any missing parents are created and a regular file at that path is
		// deleted first.
		if (!TextUtils.isEmpty(fileName)) {
			final File filesDir = getFilesDirSafe(context);
			if (filesDir != null) {
				final String path = filesDir.getAbsolutePath();
				final StringBuilder builder = new StringBuilder(addTrailingSeperator(path));
				builder.append(fileName);
				final File file = makeDirs(builder.toString());
				return file;
			}
		}
		return null;
	}
	
	/**
	 * 判断路径filePath是否存在文件
	 * 若filePath不为空，且存在，则返回该file对象
	 *
	 * @param filePath
	 */
	public static File getExistingFile(String filePath) {
		
		// Unlike getExistingRegularFile, this also returns a directory at the path.
		if (!TextUtils.isEmpty(filePath)) {
			final File file = new File(filePath);
			if (file != null && file.exists()) {
				return file;
			}
		}
		return null;
	}
	
	/**
	 * 若filePath不为空，且存在并且是普通文件，则返回该file对象，否则返回null
	 *
	 * @param filePath
	 */
	public static File getExistingRegularFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			final File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				return file;
			}
		}
		return null;
	}
	
	/**
	 * 说明：　创建dirPath路径的文件夹（包括上级目录）	<BR>
	 * 
	 * @param dirPath
	 */
	public static File makeDirs(String dirPath) {
		
		// A path that exists as a non-directory is deleted before mkdirs. The File is returned
		// even if mkdirs fails, so the returned object does not prove that the directory exists.
		if (TextUtils.isEmpty(dirPath)) {
			return null;
		}
		final File dir = new File(dirPath);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.delete();
			dir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * Returns true for any non-empty path, whether or not anything existed or the delete
	 * succeeded. File.delete removes only empty directories.
	 */
	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		
		if (file.exists()) {
			file.delete();
		}
		return true;
	}
	
	/**
	 * Works like makeDirs but uses mkdir, so only the last path component is created and its
	 * parent must already exist.
	 */
	public static File makeDir(String dirPath) {
		
		if (TextUtils.isEmpty(dirPath)) {
			return null;
		}
		final File dir = new File(dirPath);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.delete();
			dir.mkdir();
		}
		return dir;
	}
	
	/**
	 * 说明：　读取文件前4byte 组合成版本号，如1.2.3.4；仅支持TYPE_VERSION	<BR>
	 * 
	 * @param version 类型
	 * @param file 文件路径
	 */
	public static String getFileVersion(int version, String file) {
		String versionString = null;
		// Only TYPE_VERSION (2) produces a version string; every other type returns null.
		if (version == TYPE_VERSION ) {
			
			versionString = parseVersionBytes(file);
		}
		return versionString;
	}
	
	private static String parseVersionBytes(String path) {
		// String.format takes varargs Object, so each byte is boxed into this array for %d.
		final Object[] versionBytes = new Object[4];
		String version = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(path);
			final byte[] buffer = new byte[4];
			// Only one read call is made. Fewer than four returned bytes, a missing file or any
			// exception all give null.
			final int length = fileInputStream.read(buffer);
			if (length >= 4) { 
				versionBytes[0] = Byte.valueOf(buffer[0]);
				versionBytes[1] = Byte.valueOf(buffer[1]);
				versionBytes[2] = Byte.valueOf(buffer[2]);
				versionBytes[3] = Byte.valueOf(buffer[3]);
				
				final String tmp = "%d.%d.%d.%d";
				// Locale.US keeps the digits ASCII whatever the device locale.
				version = String.format(Locale.US, tmp, versionBytes);
			}
		} catch (Exception e) {
		} finally {
			
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				
			} catch (Exception e) {
			}
		}
		return version;
	}
	
	/**
	 * Type codes for getFileVersion; only TYPE_VERSION is acted on in this class.
	 */
	public static final int TYPE_NONE=0;
	public static final int TYPE_FILE = 1;
	public static final int TYPE_VERSION = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;
	
	
	/**
	 * 说明：　[返回外置存储的files目录路径，末尾带分隔符]<BR>
	 * 
	 * @return 外置存储未挂载时返回null
	 */
	public static String getExternalDir() {
		
		if (!isExternalStorageMounted()) {
			return null;	// 外置存储不存在
		}
		
		// 外置存储存在
		String externalFilesPath = AppEnvironment.getExternalFilesPath();
		
		// An empty path from AppEnvironment becomes just the separator.
		return addTrailingSeperator(externalFilesPath);
	}
	
	public static File nullIfNotFile(File file) {
		// Returns the same File only when it exists and is a regular file; null input gives null.
		if (file == null || !file.exists()) {
			return null;
		}
		if (!file.isFile()) {
			return null;
		}
		return file;
	}
	
	/**
	 * 说明：　path对应路径是否存在文件夹，若有，返回该文件夹file，否则返回null	<BR>
	 * 
	 * @param path
	 */
	public static File getExistingDir(String path) {
		if (!TextUtils.isEmpty(path)) {
			final File dir = new File(path);
			if (dir.exists() && dir.isDirectory()) {
				return dir;
			}
		}
		return null;
	}
	
	public static File nullIfNotDir(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		if (!file.isDirectory()) {
			return null;
		}
		return file;
	}
	
	public static File getFilesDirSafe(Context context) {
		File filesDir = null;
		if (context != null) {
			// Calls getFilesDir up to three times and sleeps 166 ms after each null, so a
			// persistent failure blocks the caller for about 498 ms. Interrupts are swallowed and
			// the loop continues. A null context returns null at once.
			for (int i = 0; i < 3; i++) {
				filesDir = context.getFilesDir();
				if (filesDir != null) {
					break;
				}
				try {
					Thread.sleep(166L);
				} catch (InterruptedException e) {
				}
			}
		}
		return filesDir;
	}
	
	/**
	 * 说明：　[将sourcePath重命名为destPath；destPath已存在时先删除，删除失败最多重试3次]<BR>
	 * 
	 * @param sourcePath 原路径
	 * @param destPath 目标路径
	 * @return 重命名成功返回true
	 */
	public static boolean renameWithRetry(String sourcePath, String destPath) {
		final File dest = new File(destPath);
		// An existing dest must be deleted before renaming. Up to three delete attempts are made
		// (retries counts 3, 2, 1), with a 100 ms pause after each failure. If all of them fail,
		// the source stays in place and false is returned.
		if (dest.exists()) {
			int retries = 3;
			do {
				if (dest.delete()) {
					// If the rename fails after the delete succeeded, the old dest is gone and the
					// source has not moved.
					return new File(sourcePath).renameTo(dest);
				}
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
				}
			} while (--retries > 0);
			return false;
		}
		return new File(sourcePath).renameTo(dest);
	}
	
	
	/**
	 * 去掉path末尾的File.separator（path只有一个字符时保持不变）
	 */
	public static String removeTrailingSeparator(String path) {
		// Removes only one trailing separator: "a/b/" gives "a/b" and "a//" gives "a/". "/" stays
		// "/", so the root is kept. Null or empty input is returned unchanged.
		if (!StringUtils.isEmpty(path) && path.length() != 1 && path
				.charAt(path.length() - 1) == File.separatorChar) {
			return path.substring(0, path.length() - 1);
		}
		return path;
	}
	
	/**
	 * 说明：　[查询当前filesDir的路径]<BR>
	 * 
	 * @param context
	 * @return 获取失败时返回null
	 */
	public static String getFilesDirPath(Context context) {
		File result = null;
		// Three attempts are made; null means the context was null or getFilesDir kept returning
		// null.
		result = getFilesDirWithRetries(context, 3);
		if (result != null) {
			return result.getPath();
		}
		return null;
	}
	
	private static File getFilesDirWithRetries(Context ctx, int retries) {
		File result = null;
		// Runs before the null check on ctx; ensureDataSubDir ignores a null ctx itself. It makes
		// sure dataDir/files exists as a directory before getFilesDir is asked.
		ensureDataSubDir(ctx, "files");
		if (ctx != null) {
			// A positive count gives that many attempts, with a 10 ms sleep after each null. Zero
			// or a negative count makes a single call with no sleep.
			if (retries > 0) {
				for (int i = 0; i < retries; i++) {
					result = ctx.getFilesDir();
					if (result != null) {
						return result;
					}
					SystemClock.sleep(10);
				}
			} else {
				result = ctx.getFilesDir();
			}
		}
		return result;
	}
	
	private static void ensureDataSubDir(Context ctx, String child) {
		if (ctx != null) {
			ApplicationInfo info = ctx.getApplicationInfo();
			if (info == null || TextUtils.isEmpty(info.dataDir)) {
				return;
			}
			File dir = new File(info.dataDir + "/" + child);
			// A regular file at the files path would block directory creation, so it is removed
			// first. mkdirs then creates the directory and any missing parents; failures are not
			// reported.
			if (dir != null && dir.isFile()) {
				dir.delete();
			}
			dir.mkdirs();
		}
	}
	
	/**
	 * 说明：　[path字符串末尾补上File.separator字符，path为空时返回File.separator]<BR>
	 * 
	 * @param path path字符串
	 */
	public static String addTrailingSeperator(String path) {
		// Example: "a/b" gives "a/b/", "a/b/" is returned unchanged, and null or empty gives just
		// the separator.
		if (StringUtils.isEmpty(path)) {
			return File.separator;
		}
		if (path.charAt(path.length() - 1) != File.separatorChar) {
			return path + File.separatorChar;
		}
		return path;
	}
	
	/**
	 * 说明：　[path是存在的普通文件时删除它]<BR>
	 * 
	 * @param path 文件路径
	 * @return 是普通文件并已删除时返回true
	 */
	public static boolean deleteIfFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			final File file = new File(path);
			// Returns the result of delete, so false covers an empty path, a missing path, a
			// directory and a failed deletion alike.
			if (file.isFile() && file.exists()) {
				return file.delete();
			}
		}
		return false;
	}
	
	public static boolean isExternalStorageMounted() {
		String sdcardState = "";	
		try {
			sdcardState = Environment.getExternalStorageState();
		} catch (Throwable e) {
			// If querying the state throws, comparing two distinct constants yields false, so
			// storage is treated as not mounted.
			return Environment.MEDIA_UNMOUNTED.equals(Environment.MEDIA_MOUNTED);
		}
		// Only the exact mounted state counts; read-only and other states return false.
		return sdcardState.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * @description 复制文件<br>
	 * @param oldPath
	 * @param newPath
	 * @return 0 : 复制成功<br>-1 : 复制文件失败或两文件路径相同<br>-2 : 源文件不存在<br>
	 */
	public static int copyFile(String oldPath, String newPath) { 
		int failed = -1;	
		// A null source, or identical source and destination paths, return -1 before any file is
		// opened. This keeps the source from being truncated by opening it for writing.
		if (oldPath == null || oldPath.equals(newPath)) {
			return failed;
		}
		FileInputStream inStream = null;
		FileOutputStream fs = null;
		try {
			
			int bytesum = 0; 

			int byteread = 0; 
			
			File oldfile = new File(oldPath);
			
			// A missing source falls through to the final -2. Any exception while opening,
			// copying, flushing or syncing returns -1. The destination is overwritten, and a
			// partial copy may remain after a failure.
			if (oldfile.exists()) { 
				inStream = new FileInputStream(oldPath); 
				
				fs = new FileOutputStream(newPath); 
				
				final byte[] buffer = new byte[1444]; 
	
				while ((byteread = inStream.read(buffer)) != -1) { 
					bytesum += byteread; 
					fs.write(buffer, 0, byteread); 
				} 
				fs.flush();
				// 确保数据写入磁盘
				fs.getFD().sync();

				// Returns 0 only after the data is flushed and synced; the finally block then
				// closes both streams and ignores close errors.
				return 0;
			} 
		} catch (Exception e) { 
			return failed; 
		} finally {
			
			if (inStream != null) {
				
				try {
					
					inStream.close();
				} catch (Exception ex) {
					
				}
			}
			if (fs != null) {
				
				try {
					
					fs.close();
				} catch (Exception ex) {
					
				}
			}
		}
		return -2;
	}

	public static int countEntries(String path) {
		// Counts only direct children, hidden entries included. A null, empty, missing or
		// non-directory path, or a failed list(), gives 0.
		if (path== null || path.length() <= 0) {
			return 0;
		}
		File tempFile = new File(path);
		if (!tempFile.exists() || !tempFile.isDirectory()) {
			return 0;
		}
		String[] lists = tempFile.list();
		if (lists == null) {
			return 0;
		}
		return lists.length;	
	}

	/**
	 * 说明：　[获取最后一个点"."后面的字符串]<BR>
	 * 
	 * @param filename 文件名称
	 */
	public static String getExtension(String filename) {

		if (null != filename && filename.length() > 0) {
			// Example: "a.tar.gz" gives "gz". A name with no dot, or one ending in a dot such as
			// "a.", is returned whole, as are null and "".
			int i = filename.lastIndexOf('.');

			if ((i > -1) && (i < (filename.length() - 1))) {
				return filename.substring(i + 1);
			}
		}
		return filename;
	}

	/**
	 * 说明：　[获取最后一个"."前面的字符串]<BR>
	 * 
	 * @param str
	 */
	public static String stripExtension(String str) {
		if (null != str && str.length() > 0) {
			// Cuts at the last dot: "a.tar.gz" gives "a.tar" and ".bashrc" gives an empty string.
			// Names without a dot are returned unchanged.
			int i = str.lastIndexOf('.');

			if ((i > -1) && (i < str.length())) {
				return str.substring(0, i);
			}
		}
		return str;
	}


	public static String getFileName(String s) {
		if (s != null && s.length() > 0) {
			// Example: "/x/y.txt" gives "y.txt". A path ending in a separator, such as "/x/", or
			// one with no separator is returned unchanged.
			int i = s.lastIndexOf(File.separatorChar);
			if (i > -1 && i < s.length() - 1) {
				return s.substring(i + 1);
			}
		}
		return s;
	}


	public static String joinPath(String folder, String filename) {
		// folder must be non-null. "a" with "b.txt" gives "a/b.txt", and "a/" with "b.txt" gives
		// the same result.
		if (folder.endsWith(File.separator)) {
			return folder + filename;
		}
		return folder + File.separator + filename;
	}

	/** 
	 * 删除所有文件及目录
	 * @param path 需要清空的路径
	 */
	public static void deleteRecursively(String path) {
		// Contents are removed first because File.delete cannot remove a non-empty directory. The
		// path itself is deleted afterwards, which also handles a plain file. Failed individual
		// deletes are not reported.
		try {
			FileUtils.deleteDirContents(path);
			final File p = new File(path);
			p.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/** 
	 * 清空文件夹内容:清空文件及目录
	 * @param path 需要清空的路径
	 * @return 删除过子目录时返回true
	 */
	public static boolean deleteDirContents(String path) {
		boolean deletedDir = false;
		if (path != null && path.length() > 0) {
			final File temp = new File(path);
			if (temp != null && temp.exists()) {                    
				// A path that exists but is not a directory is left untouched and gives false; a
				// missing path also gives false.
				if (!temp.isDirectory()) {
					return false;
				}

				String[] lists = temp.list();
				if (lists != null) {
					for(int i = 0; i < lists.length; i++){ 
						File tempFile;
						if(path.endsWith(File.separator)){ 
							tempFile = new File(path+lists[i]); 
						}else{ 
							tempFile = new File(path+File.separator+lists[i]); 
						}
						if(tempFile.isFile()){ 
							tempFile.delete(); 
						}
						// Each subdirectory is emptied and then removed through deleteRecursively,
						// which empties it again before deleting it. The return value records only
						// whether some direct child was a directory, not whether every delete
						// succeeded.
						if(tempFile.isDirectory()){ 
							//先删除文件夹里面的文件
							deleteDirContents(path+File.separatorChar+lists[i]); 
							//再删除空文件夹
							deleteRecursively(path+File.separatorChar+lists[i]); 
							deletedDir = true;
						} 
					} 
				}                       
			}
		}
		return deletedDir; 
	}

	@SuppressWarnings("deprecation")
	public static long getAvailableDataSpace() {
		// getBlockSize and getAvailableBlocks return int. Both are widened to long before
		// multiplying, so 4096 × 1,000,000 = 4,096,000,000 bytes does not overflow int.
		final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		final long blockSize = statFs.getBlockSize();
		final long availableBlocks = statFs.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 说明：　[在path末尾追加0；path以分隔符结尾时用0替换该分隔符；path为空时返回"0"]<BR>
	 * 
	 * @param path
	 */
	public static String replaceLastWithZero(String path) {
		// Example: "a/b/" gives "a/b0", "a/b" gives "a/b0", and null or empty gives "0".
		if (StringUtils.isEmpty(path)) {
			return "0";
		}
		if (path.charAt(path.length() - 1) != File.separatorChar) {
			return path + "0";
		}
		return path.substring(0, path.length() - 1) + '0';
	}

	@SuppressWarnings("deprecation")
	public static long getTotalDataSpace() {
		// Uses the same long widening as getAvailableDataSpace, but with the total block count.
		final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		final long blockSize = statFs.getBlockSize();
		final long totalBlocks = statFs.getBlockCount();
		return totalBlocks * blockSize;
	}


	public static boolean hasCacheDir(Context context) {
		return context != null ? context.getCacheDir() != null : false;

	}

	/**
	 * 说明：　[递归复制source目录下的文件及子目录到dest]<BR>
	 * 
	 * @param source 源目录
	 * @param dest 目标目录
	 */
	public static void copyDirRecursive(final String source, final String dest) {
		try {
			// dest and any missing parents are created first, even if source turns out to be
			// unreadable.
			final File destFolder = new File(dest);
			destFolder.mkdirs();
			final File sourceFolder = new File(source);

			// list() returns null when source is not a listable directory; the resulting exception
			// ends the copy and is only printed.
			final String[] sovurceList = sourceFolder.list();
			for(int i = 0; i < sovurceList.length; i++){ 
				File tempFile = null;
				if(source.endsWith(File.separator)){ 
					tempFile = new File(source+sovurceList[i]); 
				}else{ 
					tempFile = new File(source+File.separator+sovurceList[i]); 
				}
				// Each file is copied into dest under its own name and overwrites any existing
				// file. The nested finally blocks close the output before the input, even when a
				// write fails.
				if(tempFile.isFile()){ 
					FileInputStream input = new FileInputStream(tempFile); 
					try {
					FileOutputStream output = new FileOutputStream(dest + "/" +
							(tempFile.getName()).toString()); 
					try {
					byte[] b = new byte[1024 * 5]; 
					int len; 

					while ((len = input.read(b)) != -1)
					{ 
						output.write(b, 0, len); 
					} 
					output.flush(); 
					} finally {
					output.close(); 
					}
					} finally {
					input.close(); 
					}
				}
				// Subdirectories recurse with "/" joins, so dest mirrors the source tree; an
				// exception anywhere stops the rest of the copy.
				if(tempFile.isDirectory()){ 
					copyDirRecursive(source + "/" +sovurceList[i],dest+"/"+
							sovurceList[i]); 
				} 
			} 
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
	} 
}
