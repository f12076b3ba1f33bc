/*
 * Holds an app's configuration twice, as plaintext fields and as ByteUtil-encoded copies, and only
 * the encoded copies and the enabled flag carry EntityField column mappings. The Builder-driven
 * constructor encodes each plaintext value once, and the getters decode an encoded value lazily
 * when its plaintext is empty. The static helpers build selection strings on the same columns.
 */
package com.brivono;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用基础信息
 * 
 */
@EntityTable(name = "a")
public class ModuleInfo {
	/**
	 * Stored as 1 or 0 rather than a boolean, which is what lets flagConfig select enabled rows
	 * with a6=1.
	 */
	@EntityField(name = "a6", type = 2)
	private int enabled = 1;

	private String productId;
	private String appSecret;
	private String appId;
	private String version;

	private String packages[] = null;

	private String channel;

	@EntityField(name = "a5", type = 6)
	private String encryptedChannel;

	@EntityField(name = "a1", type = 6)
	private String encryptedAppId;

	@EntityField(name = "a3", type = 6)
	private String encryptedVersion;

	@EntityField(name = "a2", type = 6)
	private String encryptedAppSecret;

	@EntityField(name = "a4", type = 6)
	private String encryptedPackages;

	public static String flagConfig() {
		return "a6=1";
	}

	/**
	 * The appId is encoded first because column a1 holds ByteUtil-encoded values, not plaintext.
	 */
	public static String buildQueryString(String appId) {
		Map<String, String> selection = new HashMap<String, String>();
		selection.put("a1", ByteUtil.encode(appId));
		return SqliteDao.buildSelection(selection);
	}

	private ModuleInfo() {
	}

	/**
	 * Ends every item with a semicolon, so {"a","b"} becomes "a;b;"; a null array gives null and
	 * an empty one gives an empty string.
	 */
	private static String joinPackages(String packages[]) {
		String tmp = null;
		if (packages != null) {
			try {
				StringBuilder builder = new StringBuilder();
				for (String item : packages) {
					builder.append(item + ";");
				}
				tmp = builder.toString();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}

	private static String[] splitPackages(String packageStr) {
		String[] tmp = null;
		try {
			// String.split drops trailing empty strings, so "a;b;" comes back as {"a","b"}; a null
			// input throws inside the try and yields null.
			tmp = packageStr.split(";");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return tmp;
	}

	private ModuleInfo(Builder b) {
		this.productId = b.productId;
		this.appSecret = b.appSecret;
		this.appId = b.appId;
		this.version = b.version;
		this.enabled = b.enabled ? 1 : 0;
		this.channel = b.channel;
		this.packages = b.packages;

		this.encryptedAppSecret = ByteUtil.encode(this.appSecret);
		this.encryptedAppId = ByteUtil.encode(this.appId);
		this.encryptedVersion = ByteUtil.encode(this.version);
		this.encryptedPackages = ByteUtil.encode(joinPackages(this.packages));
		this.encryptedChannel = ByteUtil.encode(this.channel);
	}

	/**
	 * Version and channel are left out although equals compares them, but equal objects still hash
	 * alike because every hashed field is also compared.
	 */
	@Override
	public int hashCode() {
		HashAccumulator hash = new HashAccumulator();
		hash.append(appId).append(productId).append(appSecret).appendArray(packages);
		return hash.toHashCode();
	}

	/**
	 * Reads the fields directly rather than through the getters, so a value not yet decoded from
	 * its encoded copy counts as it stands; getClass keeps subclasses unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj == this) {
			return true;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			ModuleInfo other = (ModuleInfo) obj;
			return TextUtils.equals(appId, other.appId)
					&& TextUtils.equals(productId, other.productId)
					&& TextUtils.equals(appSecret, other.appSecret)
					&& TextUtils.equals(version, other.version)
					&& TextUtils.equals(channel, other.channel)
					&& Arrays.equals(packages, other.packages);
		}
	}

	public static final class Builder {
		private String appId;
		private String productId;
		private String version;
		private String appSecret;
		private boolean enabled = true;
		private String channel = "standard";
		private String packages[] = null;

		/**
		 * The secret starts as the productId until setAppSecret replaces it, and the channel
		 * defaults to "standard".
		 */
		public Builder(String appId, String productId, String version) {
			this.productId = productId;
			this.appSecret = productId;
			this.version = version;
			this.appId = appId;
		}

		public final Builder setAppSecret(String appSecret) {
			this.appSecret = appSecret;
			return this;
		}

		/**
		 * Stores a copy so later changes to the caller's array do not reach the built object; null
		 * keeps the current value.
		 */
		public final Builder setPackages(String packages[]) {
			if (packages != null) {
				this.packages = packages.clone();
			}
			return this;
		}

		public final ModuleInfo build() throws ConfigException {
			if (packages == null)
				throw new ConfigException("sdk packages is null");
			return new ModuleInfo(this);
		}
	}

	public final String getProductId() {
		return productId;
	}

	public final String getAppId() {
		if (TextUtils.isEmpty(appId)) {
			if (!TextUtils.isEmpty(encryptedAppId))
				appId = ByteUtil.decode(encryptedAppId);
		}
		return appId;
	}

	public final String getAppSecret() {
		if (TextUtils.isEmpty(appSecret)) {
			if (TextUtils.isEmpty(encryptedAppSecret)) {
				return appSecret;
			}
			appSecret = ByteUtil.decode(encryptedAppSecret);
		}
		return appSecret;
	}

	public final String getChannel() {
		if (TextUtils.isEmpty(channel)) {
			if (!TextUtils.isEmpty(encryptedChannel)) {
				channel = ByteUtil.decode(encryptedChannel);
			}
		}
		// Falls back to "standard" when neither field holds a value, so the result is never empty.
		if (TextUtils.isEmpty(channel))
			channel = "standard";
		return channel;
	}

	public final boolean isEnabled() {
		return enabled == 1;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled ? 1 : 0;
	}

	/**
	 * Returns a copy, or a new empty array when nothing is stored, so callers cannot alter the
	 * cached packages.
	 */
	public final String[] getPackages() {
		if ((packages == null || packages.length == 0)
				&& !TextUtils.isEmpty(encryptedPackages)) {
			packages = splitPackages(ByteUtil.decode(encryptedPackages));
		}
		return packages == null ? new String[0] : packages.clone();
	}
}
