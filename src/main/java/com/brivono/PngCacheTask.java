package com.brivono;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

public class PngCacheTask extends CacheTask {
	
	private boolean forceCache = false;

	public PngCacheTask(Context context, String url, String fileName,
			String extra) {
		super(context, url, fileName, extra);
	}
	
	/**
	 * Copies sourceFile to destFile minus its first 32 bytes, then deletes sourceFile. Any error
	 * is only printed; sourceFile is deleted only after the whole copy finishes.
	 */
	private static void copyFileSkipHeader(File sourceFile, File destFile)  {
		try {
		    FileInputStream inputStream = new FileInputStream(sourceFile);
		    inputStream.read(new byte[32]); //header
		    int len;
		    int totalLen = 0;
		    RandomAccessFile outSokt = new RandomAccessFile(destFile, "rw");
		    byte[] temp = new byte[1024];
		    byte[] temp2;
		
		    while ((len = inputStream.read(temp)) > 0){
		        
		        if(len == 1024) {
		            outSokt.seek(totalLen);
		            outSokt.write(temp);
		        }
		        else {
		            // A short final read is copied into an exact-length array so no stale bytes
		            // are written. A 2500-byte body is written at offsets 0, 1024 and 2048, the
		            // last write being 452 bytes.
		            temp2 = new byte[len];
		            System.arraycopy(temp, 0, temp2, 0, len);
		            outSokt.seek(totalLen);
		            outSokt.write(temp2);
		        }
		        totalLen +=len;
		    }
		    inputStream.close();
		    outSokt.close();
		    sourceFile.delete();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void startIfNeeded() {
		// Starts only for a non-empty URL ending in "png" that contains the key built from
		// fileName.
		if(this.request!=null && !TextUtils.isEmpty(this.request.getUrl()) && this.request.getUrl().endsWith("png") && this.request.getUrl().contains(ByteUtil.getFileKey(fileName))) {
			// forceCache skips only the preloaded check. A running task or an existing cache file
			// still blocks the start.
			if (forceCache || !ByteUtil.isPreloaded(this.fileName)) {
				if (!this.running && !(new File(this.cachePath).exists())) {
					this.start();
				}
			}
		}
	}
	
	public final void setForceCache(boolean force) {
		forceCache = force;
	}

	@Override
	public final void finishCache() {
		try {
			if(this.stream!=null) {
				this.stream.close();
			}
			
			// The hash covers the whole downloaded file, header included. A missing file or a
			// mismatch copies nothing.
			String fileMd5 = Md5Utils.fileMd5(this.sourcePath);
			if (fileMd5 == null || !fileMd5.equalsIgnoreCase(expectedMd5)) {
				closeStream();
				return;
			}
			
			File cacheFile = new File(this.cachePath);
			// An existing cache file is never overwritten.
			if (cacheFile.exists()) {
				closeStream();
			} else {
				File sourceFile = new File(this.sourcePath);
				if (sourceFile.exists()) {
					copyFileSkipHeader(sourceFile, cacheFile);
					closeStream();
				}
			}
		} catch (Throwable e) {
			closeStream();
			// Removes a partly written cache file so the next startIfNeeded can retry.
			File cacheFile = new File(this.cachePath);
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			ErrorLogger.log(e, "sdl", "ofs");
		} 
	}

}
