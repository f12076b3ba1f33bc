/*
 * Holds one SDK configuration and maps it to a database table through the DbTable and DbColumn
 * annotations. Only the encoded fields and the enabled flag are annotated as columns. The
 * Builder-driven constructor fills both the plain fields and their encoded copies. When a plain
 * field is empty but its encoded column is set, the getters decode it and cache it in the plain
 * field. buildQuery and defaultParams produce where-clauses against these same columns.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@DbTable(name = "a")
public class SdkConfig {
	/**
	 * Stored as 1 or 0 rather than a boolean, and isEnabled treats only 1 as enabled.
	 */
	@DbColumn(name = "a6", type = 2)
	private int enabled = 1;

	@DbColumn(name = "a1", type = 6)
	private String encryptedName;
	@DbColumn(name = "a2", type = 6)
	private String encryptedProduct;
	@DbColumn(name = "a3", type = 6)
	private String encryptedSignature;
	@DbColumn(name = "a4", type = 6)
	private String encryptedPackages;
	@DbColumn(name = "a5", type = 6)
	private String encryptedType;

	/**
	 * None of these plain fields carries a column annotation. appKey has no encoded copy, so
	 * getAppKey has nothing to fall back on when it is unset.
	 */
	private String name;
	private String appKey;
	private String product;
	private String signature;
	private String type;

	private String[] packages = null;

	private SdkConfig() {
	}

	/**
	 * Each value is encoded once here, so every column field matches its plain value from
	 * construction on. packages is first joined into a single string.
	 */
	private SdkConfig(Builder builder) {
		this.appKey = builder.appKey;
		this.product = builder.product;
		this.name = builder.name;
		this.signature = builder.signature;
		this.enabled = builder.enabled ? 1 : 0;
		this.type = builder.type;
		this.packages = builder.packages;
		this.encryptedProduct = CodecUtil.encodeString(this.product);
		this.encryptedName = CodecUtil.encodeString(this.name);
		this.encryptedSignature = CodecUtil.encodeString(this.signature);
		this.encryptedPackages = CodecUtil.encodeString(joinPackages(this.packages));
		this.encryptedType = CodecUtil.encodeString(this.type);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled ? 1 : 0;
	}

	public String getName() {
		// Decodes only when the plain value is empty and an encoded one exists. A non-empty name
		// is returned as is and never re-derived.
		if (TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(this.encryptedName)) {
			this.name = CodecUtil.decodeString(this.encryptedName);
		}
		return this.name;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public String getProduct() {
		if (TextUtils.isEmpty(this.product) && !TextUtils.isEmpty(this.encryptedProduct)) {
			this.product = CodecUtil.decodeString(this.encryptedProduct);
		}
		return this.product;
	}

	public String getSignature() {
		if (TextUtils.isEmpty(this.signature) && !TextUtils.isEmpty(this.encryptedSignature)) {
			this.signature = CodecUtil.decodeString(this.encryptedSignature);
		}
		return this.signature;
	}

	public String getType() {
		if (TextUtils.isEmpty(this.type) && !TextUtils.isEmpty(this.encryptedType)) {
			this.type = CodecUtil.decodeString(this.encryptedType);
		}
		// If neither the plain nor the encoded field yields a non-empty type, "standard" is stored
		// and returned, matching the Builder default.
		if (TextUtils.isEmpty(this.type)) {
			this.type = "standard";
		}
		return this.type;
	}

	public boolean isEnabled() {
		return this.enabled == 1;
	}

	public String[] getPackages() {
		// joinPackages turns {"a","b"} into "a;b;". Splitting that on ";" yields {"a","b"} again,
		// because split drops trailing empty strings. The decoded list is used only when no
		// non-empty array is already held.
		if ((this.packages == null || this.packages.length == 0) && !TextUtils.isEmpty(this.encryptedPackages)) {
			this.packages = splitPackages(CodecUtil.decodeString(this.encryptedPackages));
		}
		// Returns a copy, so callers cannot change the cached array.
		return this.packages == null ? null : this.packages.clone();
	}

	private String[] splitPackages(String packagesString) {
		try {
			// A null input makes split throw. The catch turns that into a null result.
			return packagesString.split(";");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	private String joinPackages(String[] packages) {
		try {
			if (packages == null) {
				return null;
			}
			StringBuilder builder = new StringBuilder();
			for (String aPackage : packages) {
				builder.append(aPackage).append(";");
			}
			return builder.toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects constructor input. product defaults to appKey unless setProduct overrides it,
	 * enabled defaults to true and type defaults to "standard".
	 */
	public static class Builder {
		private String appKey;
		private String product;
		private String name;
		private String signature;
		private boolean enabled = true;
		private String type = "standard";
		private String[] packages = null;

		public Builder(String name, String appKey, String signature) {
			this.appKey = appKey;
			this.product = appKey;
			this.signature = signature;
			this.name = name;
		}

		public Builder setPackages(String[] packages) {
			// A null argument is ignored and any earlier list is kept. A non-null array is cloned,
			// so later edits by the caller do not leak in.
			if (packages != null) {
				this.packages = packages.clone();
			}
			return this;
		}

		public Builder setProduct(String product) {
			this.product = product;
			return this;
		}

		public SdkConfig build() throws AMapException2 {
			// build fails unless setPackages was given a non-null array. An empty array still
			// passes.
			if (this.packages == null) {
				throw new AMapException2("sdk packages is null");
			}
			return new SdkConfig(this);
		}
	}

	/**
	 * Matches rows by the name column. The name is encoded the same way the constructor encodes
	 * it, so it is compared against the stored encoded value.
	 */
	public static String buildQuery(String name) {
		Map<String, String> where = new HashMap<String, String>();
		where.put("a1", CodecUtil.encodeString(name));
		return DbOperator.buildWhere(where);
	}

	/**
	 * Where-clause that selects only rows stored with the enabled flag set to 1.
	 */
	public static String defaultParams() {
		return "a6=1";
	}

	@Override
	public boolean equals(Object other) {
		if (other != null) {
			if (other == this) {
				return true;
			}
			// Values are compared through the getters, so values held only in encoded form are
			// decoded, and cached, before the comparison.
			if (getClass() == other.getClass()) {
				SdkConfig another = (SdkConfig) other;
				// Equality compares name, appKey, product and packages, so signature, type and
				// enabled do not count.
				return TextUtils.equals(getName(), another.getName())
						&& TextUtils.equals(getAppKey(), another.getAppKey())
						&& TextUtils.equals(getProduct(), another.getProduct())
						&& Arrays.equals(getPackages(), another.getPackages());
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same four values that equals compares, through the same getters, so equal
		// objects get equal hashes.
		HashBuilder hashBuilder = new HashBuilder();
		hashBuilder.append(getName()).append(getAppKey()).append(getProduct()).appendArray(getPackages());
		return hashBuilder.build();
	}

}
