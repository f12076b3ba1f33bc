/*
 * Downloads a PNG map tile and installs it only if its MD5 matches. checkAndStart starts only for
 * a png URL containing the cache key, when the tile is not yet marked downloaded or forceUpdate is
 * set, the task is unfinished and the target file is absent. onFinish checks the temp file's MD5
 * against expectedMd5, moves it into place with moveContent, then calls cleanup.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PngTileDownloadTask extends DownloadTask {
	private boolean forceUpdate = false;

	public PngTileDownloadTask(Context context, String url, String path,
			String responseMd5) {
		super(context, url, path, responseMd5);
	}

	@Override
	public void checkAndStart() {
	    if (request != null && !TextUtils.isEmpty(request.getURL())
                && request.getURL().endsWith("png") && request.getURL().contains(ByteUtil.toKey(cacheKey))) {
            if (forceUpdate || !ByteUtil.isDownloaded(cacheKey)) {
                if (!finished) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        start();
                    }
                }
            }
        }
    }

	@Override
	public void onFinish() {
		try {
			if (output != null) {
				output.close();
			}
			String md5 = Md5Utils.getFileMd5(tempPath);
			// A null hash from an unreadable temp file counts as a mismatch, and the comparison
			// ignores hex case.
			if (md5 != null && md5.equalsIgnoreCase(expectedMd5)) {
				File mFile = new File(filePath);
				if (mFile.exists()) {
					cleanup();
				} else {
					File tempfile = new File(tempPath);
					if (tempfile != null && tempfile.exists()) {
						moveContent(tempfile, mFile);
						cleanup();
					}
				}
			} else {
				cleanup();
			}
		} catch (Throwable e) {
			// Deleting a possibly partial target lets a later checkAndStart find it missing and
			// download again.
			cleanup();
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			ErrorLogger.logError(e, "sdl", "ofs");
		}
	}

	// Copies the source file into the target, skipping its 32-byte header, then deletes the source.
	private void moveContent(File src, File target) {
		int count = 0;
		int offset = 0;
		FileInputStream fin = null;
		RandomAccessFile raf = null;
		try {
			fin = new FileInputStream(src);
			byte[] leader = new byte[32];
			fin.read(leader);
			raf = new RandomAccessFile(target, "rw");
			byte[] b = new byte[1024];
			byte[] temp;
			while ((count = fin.read(b)) > 0) {
				// A short read is copied to an exact-length array so stale bytes from the previous
				// read are not written; for 2500 bytes after the header, writes go 1024 at 0, 1024
				// at 1024, then 452 at 2048.
				if (count == 1024) {
					raf.seek(offset);
					raf.write(b);
				} else {
					temp = new byte[count];
					System.arraycopy(b, 0, temp, 0, count);
					raf.seek(offset);
					raf.write(temp);

				}
				offset += count;
			}
			fin.close();
			raf.close();
			src.delete();
		} catch (Throwable e) {
			e.printStackTrace();
			// Rethrowing sends control to the catch in onFinish, which runs cleanup and deletes
			// the target.
			throw new RuntimeException(e);
		} finally {
			closeQuietly(fin);
			closeQuietly(raf);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

}
