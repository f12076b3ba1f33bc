/*
 * File helpers that zip a set of files, unpack an archive into a directory while keeping entries
 * inside it, take a name from a path, list a directory with folders first, and resolve a storage
 * directory. Zipping and unzipping close their streams through IoUtils.closeQuietly in finally
 * blocks, so the streams close on failure too. Unzipping deletes the source archive only after
 * extraction ends without an exception.
 */
package com.cmcm.ad.data.util2;

import android.os.Environment;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.IoUtils;
import com.cmcm.ad.ui.bitmapcache.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {

	/**
	 * 压缩文件到zip文件
	 * 
	 * @param resFiles
	 *            ：待压缩的文件路径集合
	 * @param zipFile
	 *            ：目标zip压缩文件
	 */
	public static boolean zipFiles(File[] resFiles, File zipFile) {
		// Becomes true only after every existing input has been written and the stream has closed.
		// Any IOException leaves false, possibly with a partial archive on disk.
		boolean result = false;
		ZipOutputStream zout = null;
		FileInputStream fis = null;
		try {
			byte[] buffer = new byte[1024];

			zout = new ZipOutputStream(new FileOutputStream(zipFile));
			for (int i = 0; i < resFiles.length; i++) {
				// Missing inputs are skipped. Each entry is named by the bare file name, so two
				// inputs named a.txt in different folders give a duplicate entry, which
				// ZipOutputStream rejects with an exception.
				if (resFiles[i].exists()) {
					// 准备待压缩的源文件
					fis = new FileInputStream(resFiles[i]);
					// 将源文件添加到压缩包
					zout.putNextEntry(new ZipEntry(resFiles[i].getName()));
					int len;
					while ((len = fis.read(buffer, 0, buffer.length)) > 0) {
						zout.write(buffer, 0, len);
					}
					// Closed here because fis is reused for the next file; the finally block only
					// covers the last one opened.
					fis.close();
				}
			}

			zout.flush();
			zout.close();
			result = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			IoUtils.closeQuietly(fis);
			IoUtils.closeQuietly(zout);
		}
		return result;
	}

	/**
	 * 解压缩文件到指定目录并删除源文件
	 * 
	 * @param zipFileString
	 *            ：输入的zip文件路径
	 * @param outputPathString
	 *            ：要解压缩的目标目录
	 * @param newFullZipName
	 *            ：压缩文件对应的目录名全称
	 * @throws IOException
	 */
	public static void unzipFile(String zipFileString, String outputPathString, String newFullZipName) throws IOException {
		File parentDirectory = new File(outputPathString);
		if (!parentDirectory.exists()) {
			parentDirectory.mkdirs();
		}
		File newFullZipDirectory = new File(parentDirectory, newFullZipName);
		// If the subfolder already exists, the method returns at once and leaves the archive in
		// place, so repeating the call does nothing.
		if (!newFullZipDirectory.exists()) {
			newFullZipDirectory.mkdirs();
		} else {
			return;
		}

		// After any directory entry appears, later file entries go straight under outputPathString
		// instead of the subfolder. For example, entries a.txt, d/, b.txt put a.txt in the
		// subfolder and b.txt beside it.
		boolean normalFile = false;
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFileString));
		FileOutputStream fout = null;
		try {
		ZipEntry zipEntry = null;
		while ((zipEntry = zin.getNextEntry()) != null) {
			File tmpFile = null;
			if (zipEntry.isDirectory()) {
				normalFile = true;
				tmpFile = new File(parentDirectory, zipEntry.getName());
				// Canonical paths reject names such as ../x that resolve outside outputPathString.
				// The exception leaves files already extracted on disk and the archive undeleted.
				if (!isInsideDirectory(parentDirectory, tmpFile)) {
					zin.close();
					throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
				}
				if (!tmpFile.exists()) {
					tmpFile.mkdirs();
				}
			} else {
				if (normalFile) {
					tmpFile = new File(parentDirectory, zipEntry.getName());
				} else {
					tmpFile = new File(newFullZipDirectory, zipEntry.getName());
				}
				// The bound is the parent directory for both placements, not the newFullZipName
				// subfolder.
				if (!isInsideDirectory(parentDirectory, tmpFile)) {
					zin.close();
					throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
				}

				// Creates folders for nested names such as img/a.png, because the archive need not
				// list a directory entry first.
				File parentFile = tmpFile.getParentFile();
				if (parentFile != null && !parentFile.exists()) {
					parentFile.mkdirs();
				}
				fout = new FileOutputStream(tmpFile);
				int len;
				byte[] buffer = new byte[1024 * 10];
				while ((len = zin.read(buffer)) > 0) {
					fout.write(buffer, 0, len);
				}
				fout.close();
			}
		}
		zin.close();
		} finally {
			IoUtils.closeQuietly(fout);
			IoUtils.closeQuietly(zin);
		}
		// Reached only when no exception was thrown.
		File zf = new File(zipFileString);
		if (zf.exists()) {
			zf.delete();
		}
	}

	/**
	 * Canonical paths resolve .. segments and symbolic links first. Adding the separator keeps
	 * /data/out2 from passing as inside /data/out.
	 */
	private static boolean isInsideDirectory(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath)) {
			return true;
		}
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * 获取文件名称（从一串路径中）
	 * 
	 * @param filePath
	 *            ：文件路径
	 */
	public static String getFileName(String filePath) {
		String fileName;
		if (!TextUtils.isEmpty(filePath)) {
			fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		} else {
			fileName = null;
		}
		return fileName;
	}

	/**
	 * 列出指定目录下的文件集合，目录在前，按文件名称排序
	 * 
	 * @param rootPath
	 *            ： 路径目录
	 */
	public static List<File> listFilesSorted(File rootPath) {
		// listFiles returns null when rootPath is not a readable directory, and Arrays.asList then
		// throws NullPointerException. The resulting fixed-size list is sorted in place.
		List<File> files = Arrays.asList(rootPath.listFiles());
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File file1, File file2) {
				return compareFiles(file1, file2);
			}

			public int compareFiles(File file1, File file2) {
				// Directories come before files. Within each group, names compare
				// case-sensitively, so B.txt precedes a.txt.
				if (file1.isDirectory() && file2.isFile()) {
					return -1;
				} else if (file1.isFile() && file2.isDirectory()) {
					return 1;
				} else {
					return file1.getName().compareTo(file2.getName());
				}
			}
		});
		return files;
	}

	public static String getStorageDirectory(String dir) {
		String path = null;

		// With external storage mounted, the path is Download/dir under what StorageUtils returns.
		// Otherwise it is the app's folder under the system data directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		    path = StorageUtils.getExternalPath(File.separator + "Download" + File.separator + dir);
		} else {
		    path = Environment.getDataDirectory() + "/data/" + AdServiceLocator.getSdk().getAppInfo().getContext().getPackageName() + File.separator + dir;
		}

		if (TextUtils.isEmpty(path)) {
		    path = null;
		} else {
		    File pathFile = new File(path);
		    // mkdir creates only the last level, so a missing parent makes it fail and the method
		    // returns null.
		    if (!pathFile.exists() && !pathFile.mkdir()) {
		        path = null;
		    }
		}

		return path;
	}
}
