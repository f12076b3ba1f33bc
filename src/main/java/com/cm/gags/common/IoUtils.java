/*
 * Small stream helpers for reading an exact byte count, reading all bytes or all text, and closing
 * without throwing.
 */
package com.cm.gags.common;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * read from stream
 */
public class IoUtils {
	public static void ensureFileExists(File file) {
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			file.setLastModified(System.currentTimeMillis());
		}
	}

	public static int readFully(InputStream bitmapStream, byte[] data) throws IOException {
		return readFullyAt(bitmapStream, data, 0, data.length);
	}

	/**
	 * Reads exactly 'count' bytes from a InputStream, returning -1 if EOF
	 * is reached before that.
	 */
	public static int readFullyAt(InputStream bitmapStream, byte[] data, final int offset, final int count) throws IOException {
		int total_read;
		int length;
		// InputStream.read may return fewer bytes than requested, so the loop repeats until count
		// bytes have arrived. If the stream ends early it returns -1, with the partial bytes
		// already in data. A count of 0 returns 0 without reading.
		for (total_read = 0; total_read < count; total_read += length) {
			length = bitmapStream.read(
					data, offset + total_read, count - total_read);
			if (length < 0) {
				total_read = -1;
				break;
			}
		}
		return total_read;
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}

	public static String readText(InputStream in, final String charset) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in, charset));
			StringBuilder buffer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line terminators, so every line, the last one included, ends
				// with a single '\n' in the result.
				buffer.append(line).append('\n');
			}
			return buffer.toString();
		} finally {
			// Closing the reader also closes in.
			closeQuietly(reader);
		}
	}

	/**
	 * 从流中读取byte
	 */
	public static byte[] readBytes(InputStream in) {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[5*1024];
		try {
			int read;
			// An IOException stops reading and returns the bytes gathered so far; the stream is
			// left open for the caller.
			while ((read = in.read(data)) != -1) {
				buffer.write(data, 0, read);
			}
		} catch (IOException e) {
		}
		return buffer.toByteArray();
	}
}
