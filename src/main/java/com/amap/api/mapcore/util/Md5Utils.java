/*
 * Computes MD5 digests of files, strings and byte arrays and turns them into hex text through
 * ByteUtil. Failures are caught and logged, never thrown. The file path and digestBytes return
 * null on failure, while the string-to-bytes paths return an empty array. getStringMd5Bytes and
 * safeStringMd5Bytes share computeStringMd5Bytes and differ only in how they report an error.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 *  获得文件的MD5
	 */
	public static String getFileMd5(String strFile) {
		String value = null;
		// A null or empty path, or one that is not an existing regular file, yields null, as does
		// any later read error.
		if (TextUtils.isEmpty(strFile)) {
			return value;
		}
		File file = new File(strFile);
		if (!file.isFile() || !file.exists()) {
			return value;
		}
		FileInputStream in = null;
		try {
			byte[] buffer = new byte[2048];
			MessageDigest digester = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// The file is read in 2048-byte chunks, and only the len bytes actually read are fed
			// to the digest, so a short last read adds no stale bytes.
			for (int len; (len = in.read(buffer)) != -1;) {
				digester.update(buffer, 0, len);
			}
			value = ByteUtil.toHex(digester.digest());
		} catch (Throwable e) {
			ErrorLogger.logError(e, "MD5", "gfm");
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				ErrorLogger.logError(e, "MD5", "gfm");
			}
		}
		return value;
	}

	public static String getStringMd5Hex(String strUrl) {
		if (strUrl == null) {
			return null;
		}
		return ByteUtil.toHex(getStringMd5Bytes(strUrl));
	}

	public static String getBytesMd5Hex(byte[] bytes) {
		return ByteUtil.toHex(md5Bytes(bytes));
	}

	public static String getStringMd5(String data) {
		return ByteUtil.encodeHex(safeStringMd5Bytes(data));
	}

	public static byte[] digestBytes(byte[] data, String algorithm) {
		try {
			final MessageDigest md5 = MessageDigest.getInstance(algorithm);
			md5.update(data);
			return md5.digest();
		} catch (Throwable e) {
			ErrorLogger.logError(e, "MD5", "gmb");
			return null;
		}
	}

	private static byte[] md5Bytes(byte[] data) {
		return digestBytes(data, "MD5");
	}

	public static byte[] getStringMd5Bytes(String strUrl) {
		try {
			return computeStringMd5Bytes(strUrl);
		} catch (Throwable e) {
			ErrorLogger.logError(e, "MD5", "gmb");
			return new byte[0];
		}
	}

	private static byte[] safeStringMd5Bytes(String data) {
		try {
			return computeStringMd5Bytes(data);
		} catch (Throwable e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	private static byte[] computeStringMd5Bytes(String data)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] result = null;
		// Null data gives a null result instead of an exception.
		if (data != null) {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(ByteUtil.toBytes(data));
			result = md5.digest();
		}
		return result;
	}

}
