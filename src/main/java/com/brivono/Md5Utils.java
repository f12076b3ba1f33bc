package com.brivono;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public final class Md5Utils {
	
	/**
	 * 获取一个文件的md5值(可处理大文件)
	 * @return MD5
	 */
	public static String fileMd5(String filePath)
	{
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[2048];
		int len;
		String result = null;
		try
		{
			// Returns null for an empty path, a path that is not a regular file, or any read or
			// digest error.
			if (TextUtils.isEmpty(filePath))
			{
				return null;
			}
			File file = new File(filePath);
			
			
			if (!file.isFile() || !file.exists() )
			{
				return null;
			}
			
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Reads in 2048-byte chunks, so memory use does not grow with file size.
			while ((len = in.read(buffer)) != -1)
			{
				digest.update(buffer, 0, len);
			}
			byte[] sign = digest.digest();
			result = ByteUtil.bytesToHex(sign);
		}
		catch (Throwable e)
		{
			ErrorLogger.log(e, "MD5", "gfm");
		}
		finally
		{
			 try
			{
				 // Closed in finally so the file handle is released even when hashing fails.
				 if( in != null){
					 in.close();
				 }
			} catch (IOException e)
			{
				ErrorLogger.log(e, "MD5", "gfm");
			}
		}


		return result;
	}
	
	
	
	/**
	 * MD5值16进制字符串
	 * @return MD5
	 */
	public static String md5Hex(byte[] bytes)
	{
		// digest returns null on failure, and that null is passed to bytesToHex.
		return ByteUtil.bytesToHex(digest(bytes, "MD5"));
	}

	/**
	 * 获取字节数组的摘要
	 * @return 摘要，失败时为null
	 */
	public static byte[] digest(final byte[] bytes, String algorithm)
	{


		MessageDigest messageDigest = null;
		try
		{
			messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(bytes);
			return messageDigest.digest();
		} catch (Throwable e)
		{
			ErrorLogger.log(e, "MD5", "gmb");
		}


		return null;
	}

	/**
	 * 获取一个字符串的MD5
	 * @return MD5
	 */
	public static String stringMd5(String str)
	{
		// Uses bytesToHexString, while the other methods here use bytesToHex.
		return ByteUtil.bytesToHexString(md5BytesPrinted(str));
	}

	/**
	 * 安全获取字符串的MD5
	 * @return MD5
	 */
	public static String safeMd5Hex(final String text) {
		// Null input returns null. A digest failure passes an empty array to bytesToHex.
		return text == null ? null : ByteUtil.bytesToHex(md5BytesLogged(text));
	}

	private static byte[] md5BytesLogged(final String text) {
		byte[] result = null;
		try {
			result = md5Raw(text);
		} catch (Throwable e) {
			ErrorLogger.log(e, "MD5", "gmb");
			// On failure this returns an empty array, never null. Null comes back only for null
			// text, from md5Raw.
			result = new byte[0];
		}
		return result;
	}

	/**
	 * 安全获取字符串的MD5字节，异常时打印堆栈并返回空数组
	 */
	private static byte[] md5BytesPrinted(final String text) {
		byte[] result = null;
		try {
			result = md5Raw(text);
		} catch (Throwable e) {
			e.printStackTrace();
			result = new byte[0];
		}
		return result;
	}

	private static byte[] md5Raw(final String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] result;
			
			if (text == null) {
				return null;
			}

			final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// The digest is taken over the bytes from ByteUtil.toBytes, so the result depends on
			// that conversion.
			messageDigest.update(ByteUtil.toBytes(text));
			result = messageDigest.digest();
		return result;
	}

}
