/*
 * Describes a downloadable dex module identified by an access key path whose file name encodes
 * module name, version, architecture, SDK version and dex version. The constructor parses those
 * parts and isValid checks them. toJson and fromJson persist the key pair: toJson writes
 * storedSecret under "bk", while fromJson reads "bk" back as secretKey and leaves storedSecret
 * empty.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DexDownloadItem {
    private String secretKey;
    String storedSecret;
    protected String accessKey;
    String moduleName;
    String arch;
    String moduleVersion;
    String fileName;
    private boolean builtIn = false;
    private boolean loaded = false;
    int sdkVersion;
    int dexVersion;

    public DexDownloadItem(String accessKey, String secretKey, String storedSecret) {
        this(accessKey, secretKey, storedSecret, false);
    }

    public DexDownloadItem(String accessKey, String secretKey, String storedSecret, boolean builtIn) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.storedSecret = storedSecret;
        this.builtIn = builtIn;
        // Parses e.g. "dir/mod_1.0_arch_5_3.jar" into fileName "mod_1.0_arch_5_3.jar", moduleName
        // "mod", moduleVersion "1.0", arch "arch", sdkVersion 5 and dexVersion 3; a key without
        // "/" leaves every parsed field unset.
        try {
            String[] parts = accessKey.split("/");
            if (parts.length > 1) {
                String name = parts[parts.length - 1];
                fileName = name;
                String[] fileNameParts = name.split("_");
                moduleName = fileNameParts[0];
                arch = fileNameParts[2];
                moduleVersion = fileNameParts[1];
                sdkVersion = Integer.parseInt(fileNameParts[3]);
                dexVersion = Integer.parseInt(fileNameParts[4].split("\\.")[0]);
            }
        } catch (Throwable t) {
            DexLogger.logException(t, "DexDownloadItem", "DexDownloadItem");
        }
    }

    String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    String getArch() {
        return arch;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public static DexDownloadItem fromJson(String value) {
        // Empty input yields an item with null keys, which isValid rejects because moduleName
        // stays null.
        if (TextUtils.isEmpty(value)) {
            return new DexDownloadItem(null, null, null);
        }
        try {
            JSONObject jsonObject = new JSONObject(value);
            String accessKey = jsonObject.optString("ak", "");
            String secretKey = jsonObject.optString("bk", "");
            return new DexDownloadItem(accessKey, secretKey, "");
        } catch (Throwable e) {
            ErrorUtil.checkNotEmpty("DexDownloadItem#fromJson json ex " + e);
            return new DexDownloadItem(null, null, null);
        }
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ak", accessKey);
            jsonObject.put("bk", storedSecret);
        } catch (JSONException e) {
            ErrorUtil.logError(e);
        }
        return jsonObject.toString();
    }

    /**
     * Requires a non-empty module name, moduleVersion and arch strings accepted by
     * VersionUtil.isVersion, and a positive dex version.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(moduleName) && VersionUtil.isVersion(moduleVersion) && VersionUtil.isVersion(arch) && dexVersion > 0 && dexVersion > 0;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getArchitecture() {
        return arch;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

}
