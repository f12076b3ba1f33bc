/*
 * Runs payload writes and cache uploads on ErrorReporter's executor, so callers return without
 * waiting for them. enqueueUpload builds a packet and saves it as a new cache entry. flushCache
 * first completes the shared config, loaded from the same weak reference, and then calls
 * CacheFileUtil.sendCachedData.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;

public class DataUploader {
	
	private static WeakReference<UploadConfig> configRef;
	
	public synchronized static void enqueueUpload(
			final PacketBuilder builder, final Context context) {
		ErrorReporter.getExecutor().submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The class lock serialises saves across executor tasks. The packet is built
					// here, so its timestamp is the run time, not the enqueue time.
					synchronized (DataUploader.class) {
						saveToFile(context, builder.buildPacket());
					}
				} catch (Throwable e) {
					ErrorReporter.report(e, "stm", "as");
				}
			}
		});
		
	}

	private static void saveToFile(Context context, byte[] data)
			throws IOException {
		UploadConfig config = CacheHelper.getConfig(configRef);
		CacheHelper.prepareConfig(context, config, SdkConstants.KEY_E,
				1000, 307200, "2");
		
		if (config.transformer == null) {
			config.transformer = new IdentityTransform();
		}
		
		// A random number below 100 followed by nanoTime, so "42" and "123456789" give
		// "42123456789". A name that already exists is skipped by writeCacheFile.
		String filename = Integer.toString(new Random().nextInt(100))
				+ Long.toString(System.nanoTime());
		try {
			CacheFileUtil.writeCacheFile(filename, data, config);
		} catch (Throwable e) {
			ErrorReporter.report(e, "stm", "wts");
		}
	}

	public static void flushCache(final Context context) {
		ErrorReporter.getExecutor().submit(
				new Runnable() {
					
					@Override
					public void run() {
						try {
							UploadConfig config = CacheHelper.getConfig(configRef);
							CacheHelper.prepareConfig(context, config, SdkConstants.KEY_E,
									1000, 307200, "2");
							
							if (config.outputProcessor == null) {
								config.outputProcessor = new BufferedOutputProcessor(
										new DeviceInfoProcessor(context, new EncryptingProcessor(
												new TimestampUuidProcessor(new EncodingProcessor()))));
							}
							// set cache time out
							config.expiryMillis = 1000 * 60 * 60;
							
							// set default key name
							if (TextUtils.isEmpty(config.keyName)) {
								config.keyName = "cKey";
							}

							// Expiry was just set to one hour (3,600,000 ms), so a newly built
							// throttle gets that value. An existing throttle is kept as it is.
							if (config.throttle == null) {
								config.throttle = new ThrottledStore(context, 
										config.expiryMillis, 
										config.keyName, 
										new FileCountCheck(30, config.directory, new ConfigLoader(context, false)));
							}
							CacheFileUtil.sendCachedData(config);
						} catch (Throwable e) {
							ErrorReporter.report(e, "stm", "usd");
						}
					}
				});
	}
}
