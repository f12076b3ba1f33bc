package com.telbenex.common.http.utils;

import android.support.annotation.NonNull;

import com.telbenex.keyboard.commonutils.ResponseBodyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public final static void copyStream(InputStream in, FileOutputStream out) throws IOException {
		in = ResponseBodyUtils.checkNotNull(in);
		out = ResponseBodyUtils.checkNotNull(out);
	    byte[] buf = new byte[8192];
	    int numRead;
	    try {
	        while ((numRead = in.read(buf)) > 0) {
	            out.write(buf, 0, numRead);
	        }

	        out.flush();
	    } finally {
	        try {
	            in.close();
	        } finally {
	            out.close();
	        }
	    }
	}

	/**
	 * Get parent dir of the file.
	 *
	 * @return the parent path of the file
	 */
	public static String getParentDir(@NonNull final File src) {
		return getParentPath(src.getAbsolutePath());
	}

	/**
	 * Get parent path of a specific path.
	 *
	 * <p>"/path/filename.exe" => "/path"
	 * </p>
	 *
	 * @return the parent path, or the path itself if it has no parent part
	 */
	public static String getParentPath(String path) {
		String parentPath = path;
		int fileNameStart = path.lastIndexOf(File.separatorChar);
		if (fileNameStart > 0) {
			parentPath = path.substring(0, fileNameStart);
		}
		return parentPath;
	}

	/**
	 * Get file name from file object
	 * @param file the target file
	 * @return file name text
	 */
	public static String getFileName(File file) {
		return getFileNameFromPath(file.getAbsolutePath());
	}

	/**
	 * Get filename from path.
	 *
	 * <p>"/path/filename.exe" => "filename.exe"
	 * </p>
	 *
	 * @param path path to file
	 * @return the filename of the file
	 */
	public static String getFileNameFromPath(String path) {
		String fileName = path;
		int fileNameStart = fileName.lastIndexOf(File.separatorChar);
		if (fileNameStart != -1 && fileNameStart + 1 < path.length()) {
			fileName = path.substring(fileNameStart + 1, path.length());
		}
		return fileName;
	}

	/**
	 * Get the file extension of a filename.
	 * Return an empty string if it does not have extension. Otherwise always return string without dot prefix.
	 * E.g. "/path/filename.exe" => "exe"
	 */
	public static String getFileExtension(final String filePath) {
		ResponseBodyUtils.checkNotNull(filePath);

		String extension;
		String name = new File(filePath).getName();
		int dot = name.lastIndexOf('.');
		if (dot == -1) {
			extension = "";
		} else {
			extension = name.substring(dot + 1);
		}
		return extension;
	}
}
