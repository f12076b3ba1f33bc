/*
 * Collects device identifiers from a set of IdProvider objects, merges them into one IdTracking
 * record and keeps that record serialized in a file under the app's files directory. getInstance
 * builds the single instance and registers each provider whose domain is not in the invalid-domain
 * store. It then calls loadAndApply, which restores every provider from the file and drops those
 * that are not valid afterwards. refreshIfNeeded runs at most once per refresh interval. When any
 * provider reports a change, it rebuilds the cached record, saves the invalid-domain list to
 * shared preferences and rewrites the file. Instance methods lock on the instance, and file reads
 * and writes also take the static LOCK.
 */
package com.umeng.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.a.codec.Deserializer;
import com.umeng.a.codec.Serializer;
import com.umeng.a.common.SdkConfig;
import com.umeng.a.common.SdkMode;
import com.umeng.config.GeneralConfigPrefs;
import com.umeng.a.common.model.IdJournal;
import com.umeng.a.common.model.IdSnapshot;
import com.umeng.a.common.model.IdTracking;
import com.umeng.logging.Logger;
import com.umeng.a.common.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 管理设备ID字符串对象, 包括ID值的获取、缓存和持久化以及非法ID控制. <br/>
 */
public class IdCache {

	/**
	 * Name of the file, under context.getFilesDir(), that holds the serialized IdTracking record.
	 */
	private final String CACHE_FILE_NAME = "umeng_it.cache";
	/** 数据缓存对象 */
	private IdTracking cachedData = null;

	/** 一天的毫秒数 */
	public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

	/** ID数据控制锁 */
	private static Object LOCK = new Object();
	/** ID持久化文件 */
	private File cacheFile;
	/** id数据刷新周期 */
	private long refreshIntervalMillis;
	/** ID数据刷新检测时间 */
	private long lastCheckTime;
	/** Id数据提供者集合 */
	private Set<IdProvider> providers = new HashSet<IdProvider>();
	/** 不可用Id域名集合 */
	private InvalidIdStore invalidIds = null;

	/**
	 * Written only by getInstance, which holds the class lock while doing so.
	 */
	public static IdCache instance = null;

	/**
	 * IdCache的单例
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static IdCache getInstance(Context context) {
		// Only the first call builds and fills the instance; later calls return it unchanged and
		// ignore the Context they pass.
		if (instance == null) {
			instance = new IdCache(context);

			// 向provider仓库添加内置的provider
			instance.addProvider(new ImeiProvider(context));
			instance.addProvider(new AndroidIdProvider(context));
			instance.addProvider(new GsfIdProvider(context));
			instance.addProvider(new IccidProvider(context));
			instance.addProvider(new CellLocationProvider(context));
			instance.addProvider(new MacProvider(context));
			instance.addProvider(new SerialProvider());
			instance.addProvider(new AdvertisingIdProvider(context));
			// The uop provider is registered only if its preference value is non-empty at the
			// moment the instance is built.
			UopProvider uop = new UopProvider(context);
			if (!TextUtils.isEmpty(uop.fetch())) {
				instance.addProvider(uop);
			}

			UmidFileProvider ump = new UmidFileProvider(context);
			// When the umid file is available, both umid providers are registered before
			// markHandled is called on the file provider.
			if (ump.isAvailable()) {
				instance.addProvider(ump);
				instance.addProvider(new NewUmidProvider(context));
				ump.markHandled();
			}

			// The six Umtt providers are registered for every SdkMode.mode value except 1.
			if (SdkMode.mode != 1) {
				instance.addProvider(new Umtt0Provider(context));
				instance.addProvider(new Umtt1Provider(context));
				instance.addProvider(new Umtt2Provider(context));
				instance.addProvider(new Umtt3Provider(context));
				instance.addProvider(new Umtt4Provider(context));
				instance.addProvider(new Umtt5Provider(context));
			}

			// Runs after all providers are registered, so each one is restored from the saved
			// record and invalid ones are pruned.
			instance.loadAndApply();
		}
		return instance;
	}

	IdCache(Context context) {
		// The invalid-domain list is loaded here, before getInstance adds any provider, because
		// addProvider checks each domain against it.
		cacheFile = new File(context.getFilesDir(), CACHE_FILE_NAME);
		// 24小时刷新一次
		this.refreshIntervalMillis = ONE_DAY_MILLIS;
		this.invalidIds = new InvalidIdStore(context);
		this.invalidIds.load();
	}

	/**
	 * 向ID仓库中添加ID提供者
	 * 
	 * @param provider
	 * @return 添加成功返回true, 否则返回false
	 */
	private boolean addProvider(IdProvider provider) {
		boolean ret = false;
		// A domain marked invalid earlier, including in an earlier run, keeps its provider out of
		// the set; a duplicate returns false from the HashSet add.
		if (this.invalidIds.isValid(provider.getDomain())) {
			ret = this.providers.add(provider);
		} else {
			if (SdkConfig.debug) {
				Logger.warn("invalid domain: " + provider.getDomain());
			}
		}
		return ret;
	}

	/**
	 * 设置检测周期
	 * 
	 * @param refreshIntrval
	 */
	public void setRefreshInterval(long refreshIntrval) {
		// Takes effect at the next refreshIfNeeded call; a value of zero or less lets every call
		// pass the interval check.
		this.refreshIntervalMillis = refreshIntrval;
	}

	/**
	 * 检查ID提供者中ID的合法性。 <br/>
	 * 
	 */
	public synchronized void refreshIfNeeded() {
		long now = System.currentTimeMillis();
		// lastCheckTime starts at 0, so the first call always refreshes; with a 86,400,000 ms
		// interval, a call one hour after a check returns here.
		if (now - this.lastCheckTime < this.refreshIntervalMillis) {
			return;
		}

		// refresh if needed(someone changed)
		boolean someoneChanged = false;
		for (IdProvider provider : this.providers) {
			// Only providers valid before the refresh are refreshed; refresh returning true counts
			// as a change.
			if (provider.isValid()) {
				if (provider.refresh()) {
					someoneChanged = true;

					// 刷新后变为不可用的域记为非法
					if (!provider.isValid()) {
						// The provider stays in the set, but its domain is saved as invalid, so
						// addProvider rejects it when the instance is next built.
						this.invalidIds.markInvalid(provider.getDomain());
					}
				}
			}
		}

		// someone changed
		if (someoneChanged) {
			// The record is rebuilt before persist so the file receives the new values.
			this.rebuildCache();

			this.invalidIds.save();
			// persistence
			this.persist();
		}

		// Updated even when nothing changed, so the next check waits a full interval.
		this.lastCheckTime = now;
	}

	/**
	 * 获取缓存的数据
	 * 
	 * @return 缓存的IdTracking
	 */
	public synchronized IdTracking getCachedData() {
		return this.cachedData;
	}

	/**
	 * 目前始终返回null
	 * 
	 * @return
	 */
	public String getCacheKey() {
		return null;
	}

	/** 重建缓存数据 */
	private void rebuildCache() {
		synchronized (this) {
			// Builds a fresh record from valid providers only: non-null snapshots keyed by domain,
			// plus all of their journals concatenated in set iteration order.
			IdTracking data = new IdTracking();
			Map<String, IdSnapshot> idMap = new HashMap<String, IdSnapshot>();
			List<IdJournal> sources = new ArrayList<IdJournal>();
			for (IdProvider provider : providers) {
				if (provider.isValid()) {
					if (provider.getSnapshot() != null) {
						idMap.put(provider.getDomain(), provider.getSnapshot());
					}

					if (provider.getJournals() != null && !provider.getJournals().isEmpty()) {
						sources.addAll(provider.getJournals());
					}
				}
			}
			data.setJournals(sources);
			data.setSnapshots(idMap);

			synchronized (this) {
				// The finished record replaces the old reference in one assignment.
				this.cachedData = data;
			}
		}
	}

	/**
	 * 清除Provider的原始数据
	 */
	public synchronized void clearProviderData() {
		boolean provdieChanged = false;
		for (IdProvider provider : this.providers) {
			// Only valid providers with a non-empty journal list are cleared; if none had
			// journals, nothing is written.
			if (provider.isValid()) {
				if (provider.getJournals() != null && !provider.getJournals().isEmpty()) {
					provider.setJournals(null);
					provdieChanged = true;
				}
			}
		}

		// 做个持久化
		if (provdieChanged) {
			// Marks the journals field of the cached record as unset before writing the record to
			// the file.
			this.cachedData.setJournalsIsSet(false);
			this.persist();
		}
	}

	/**
	 * 加载ID缓存并应用它，如果缓存不存在或已损坏的话 则什么也不做。 <br/>
	 */
	public void loadAndApply() {
		synchronized (this) {
			// A missing or unreadable file yields null, leaving the providers and cachedData
			// untouched.
			IdTracking cachedData = loadFromFile();
			if (cachedData != null) {
				List<IdProvider> invalidProviders = new ArrayList<IdProvider>(
						this.providers.size());

				synchronized (this) {
					this.cachedData = cachedData;
					// apply cached IDs to providers
					for (IdProvider provider : providers) {
						// Invalid providers are collected and removed after the loop, since
						// removing from the HashSet during the for-each would throw
						// ConcurrentModificationException.
						provider.restore(this.cachedData);

						if (!provider.isValid()) {
							invalidProviders.add(provider);
						}
					}

					// remove invalid providers
					for (IdProvider provider : invalidProviders) {
						this.providers.remove(provider);
					}
				}

				// rebuild cache
				this.rebuildCache();
			}
		}
	}

	/** 持久化ID缓存 */
	public synchronized void persist() {
		// Nothing is written until a record exists, which happens after a successful load or a
		// refresh that found a change.
		if (this.cachedData == null) {
			return;
		}

		saveToFile(this.cachedData);
	}

	/**
	 * 从文件中读取缓存
	 */
	private IdTracking loadFromFile() {
		// The static LOCK serializes file reads and writes across instances; any exception is
		// printed and the method returns null.
		synchronized (LOCK) {
			IdTracking res = null;

			if (cacheFile.exists()) {
				FileInputStream fis = null;

				try {
					fis = new FileInputStream(cacheFile);

					byte[] dat = StreamUtils.readFully(fis);
					IdTracking uit = new IdTracking();
					// The raw file bytes are decoded into a new, empty IdTracking.
					new Deserializer().deserialize(uit, dat);

					res = uit;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					StreamUtils.closeQuietly(fis);
				}
			}

			return res;
		}
	}

	/** 将缓存存入文件 */
	private void saveToFile(IdTracking uit) {
		synchronized (LOCK) {
			if (uit != null) {
				try {
					byte[] dat = null;
					// Serialization runs under the instance lock so it does not overlap with
					// methods that change the record under that same lock.
					synchronized (this) {
						dat = new Serializer().serialize(uit);
					}

					// A null serialization result leaves the existing file as it was.
					if (dat != null) {
						StreamUtils.writeFile(cacheFile, dat);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 内部数据类，用于存储不合法的域
	 * 
	 */
	public static class InvalidIdStore {
		/**
		 * Domains marked invalid; this set is the only state consulted by isValid.
		 */
		private Set<String> ids = new HashSet<String>();

		private Context context;

		public InvalidIdStore(Context ctx) {
			this.context = ctx;
		}

		/**
		 * 判断给定的id是否合法， 如果给定的id所属版本已经不可用了，则判定为非法id.
		 * 
		 * @return
		 */
		public synchronized boolean isValid(String version) {
			// Returns true for any domain not in the set, including null when null was never
			// added.
			return !ids.contains(version);
		}

		/**
		 * 将给定的版本号标记为不可用
		 * 
		 * @param version
		 */
		public synchronized void markInvalid(String version) {
			ids.add(version);
		}

		public void markValid(String version) {
			ids.remove(version);
		}

		public synchronized void save() {
			// An empty set writes nothing, so any previously stored value remains.
			if (!ids.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (String s : ids) {
					sb.append(s).append(',');
				}
				// Drops the trailing comma: {"imei","mac"} becomes "imei,mac", in HashSet order.
				sb.deleteCharAt(sb.length() - 1);

				SharedPreferences prefs = GeneralConfigPrefs.getDefaultPrefs(context);
				prefs.edit().putString("invld_id", sb.toString()).commit();
			}
		}

		public synchronized void load() {
			SharedPreferences prefs = GeneralConfigPrefs.getDefaultPrefs(context);
			String ids = prefs.getString("invld_id", null);
			if (!TextUtils.isEmpty(ids)) {
				// Empty pieces are skipped and entries are added to the existing set, so "a,,b"
				// adds a and b.
				String[] splits = ids.split(",");
				if (splits != null) {
					for (String s : splits) {
						if (!TextUtils.isEmpty(s)) {

							this.ids.add(s);
						}
					}
				}
			}
		}
	}
}
