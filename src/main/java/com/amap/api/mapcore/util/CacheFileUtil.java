/*
 * Keeps a disk cache of pending payloads and uploads it in batches. Each payload is a store entry
 * whose file is its key plus ".0", the suffix that hasCacheFile checks and readCacheFiles scans
 * for. sendCachedData batches entries up to the throttle's byte limit and passes them with
 * config.encryptionKey to Crypto. It reads the result as JSON and, on code 1, removes what was
 * sent.
 */
package com.amap.api.mapcore.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class CacheFileUtil {
	
	/**
	 * Stores a transformed payload under the key unless its file already exists. Stream and store
	 * are closed in finally, and close errors are only printed, so an exception from the write
	 * itself still reaches the caller.
	 */
	public static void writeCacheFile(String filename, byte[] bytes,
			UploadConfig config) throws IOException,
			CertificateException, NoSuchAlgorithmException,
			IllegalBlockSizeException, BadPaddingException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidKeySpecException {
		OutputStream out = null;
		CacheStore cacheStore = null;
		try {
			if (hasCacheFile(config.directory, filename)) {
				return;
			}
			
			File dir = new File(config.directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			cacheStore = CacheStore.open(dir, 1, 1, config.maxSize);
			cacheStore.setAppVersion(config.appVersion);
			byte[] data = config.transformer.transform(bytes);
			CacheStore.Editor editor = cacheStore.edit(filename);
			out = editor.newOutputStream(0);
			out.write(data);
			editor.commit();
			cacheStore.flush();
		} finally {
			if(out != null){
				try {
					out.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if(cacheStore != null){
				try {
					cacheStore.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Does nothing unless the throttle reports locked. Every error is reported through
	 * ErrorReporter, not thrown.
	 */
	public static void sendCachedData(UploadConfig config) {
		CacheStore cacheStore = null;
		try {
			if (config.throttle.isLocked()) {
				config.throttle.setLocked(true);
				cacheStore = CacheStore.open(new File(config.directory),
						1, 1, config.maxSize);

				List<String> files = new ArrayList<String>();
				byte[] content = readCacheFiles(cacheStore, config, files);
				if (content == null || content.length == 0) {
					return;
				}
				
				EncryptedRequest encryptedRequest = new EncryptedRequest(content,
						config.encryptionKey);
				byte[] bytes = Crypto.getInstance().decrypt(encryptedRequest);
				
				JSONObject jsonObject = new JSONObject(new String(bytes));
				// Any reply other than code 1 keeps the entries for a later call, and finally
				// closes the store.
				if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
					if (config.throttle != null && null != content) {
						config.throttle.recordUsage(content.length);
					}
					// A finite limit may have cut the batch short, so only the sent keys are
					// removed. A limit of Integer.MAX_VALUE deletes the whole cache instead.
					if (config.throttle.getLimit() < Integer.MAX_VALUE) {
						deleteEntries(cacheStore, files);
					} else {
						deleteCache(cacheStore);
					}
					// the store has been handed off above and is not closed again here
					cacheStore = null;
				}
			}
		} catch (Throwable e) {
			ErrorReporter.report(e, "leg", "uts");
		} finally {
			if (cacheStore != null) {
				try {
					cacheStore.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Appends entries in File.list order, which is unsorted, and stops at the first entry that
	 * would push the byte total past the throttle limit. With limit 1000 and entries of 400, 500
	 * and 300 bytes, the total reaches 900, then 1200 ends the loop. Included keys go to outFiles,
	 * and a missing directory or any error gives an empty array.
	 */
	private static byte[] readCacheFiles(CacheStore cacheStore,
			UploadConfig config, List<String> outFiles) {
		try {
			File dir = cacheStore.getDirectory();
			if (null != dir && dir.exists()) {
				String[] files = dir.list();
				int length = 0;
				for (String file : files) {
					if (file.contains(".0")) {
						// The key is the name before the first dot, so "abc.0" gives "abc".
						String key = file.split("\\.")[0];
						byte[] buffer = CacheHelper.readEntry(cacheStore, key, false);
						length += buffer.length;
						if (length <= config.throttle.getLimit()) {
							outFiles.add(key);
							config.outputProcessor.append2(buffer);
						} else {
							break;
						}
					}
				}
				return config.outputProcessor.process();
			}
		} catch (Throwable e) {
			ErrorReporter.report(e, "leg", "gCo");
		}
		
		return new byte[0];
	}
	
	private static void deleteCache(CacheStore cacheStore) {
		if (null != cacheStore) {
			try {
				cacheStore.delete();
			} catch (Throwable e) {
				ErrorReporter.report(e, "ofm", "dlo");
			}
		}
	}
	
	/**
	 * Closes the store after removing the keys, which is why the caller drops its reference.
	 */
	private static void deleteEntries(CacheStore cacheStore,
			List<String> cacheEntries) {
		if (null != cacheStore) {
			try {
				Iterator<String> iterator = cacheEntries.iterator();
				while (iterator.hasNext()) {
					String entry = iterator.next();
					cacheStore.remove(entry);
				}
				cacheStore.close();
			} catch (Throwable e) {
				ErrorReporter.report(e, "ofm", "dlo");
			}
		}
	}
	
	/**
	 * On error this returns false, so the write goes ahead.
	 */
	private static boolean hasCacheFile(String directory, String filename) {
		try {
			File file = new File(directory, filename + ".0");
			return file.exists();
		} catch (Throwable e) {
			ErrorReporter.report(e, "leg", "fet");
		}
		return false;
	}
}
