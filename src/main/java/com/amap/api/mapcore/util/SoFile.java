/*
 * Describes a bundle of native library files as a name, version, checksum and a list of SoFileInfo
 * entries, built either from a JSON array of entries or from its own JSON form. That JSON form,
 * with keys ak, bk, ik and jk, also carries the object through a Parcel, so writeToParcel and
 * CREATOR round-trip through toJson and fromJson. Callers check isValid for well-formed metadata,
 * then verifyEntries or verifyFiles to compare each entry's MD5 with files under paths from
 * SoResourcePaths.
 */
package com.amap.api.mapcore.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SoFile implements Parcelable {

    private String soName;

    private String checksum;

    private String version;

    /**
     * Package-visible and possibly null after the private constructor; getEntries replaces null
     * with an empty list, while the other methods test for null themselves.
     */
    List<SoFileInfo> entries;

    /**
     * Reads the single JSON string written by writeToParcel; a missing or malformed string yields
     * an empty SoFile rather than an exception.
     */
    public static final Creator<SoFile> CREATOR = new Creator<SoFile>() {
        @Override
        public SoFile createFromParcel(Parcel source) {
            return SoFile.fromJson(source.readString());
        }

        @Override
        public SoFile[] newArray(int size) {
            return new SoFile[size];
        }
    };

    public SoFile() {
        entries = new ArrayList<SoFileInfo>();
    }

    public SoFile(String name, String version, String setting, String files) {
        this.soName = name;
        this.version = version;
        this.checksum = setting;
        this.entries = parseEntries(name, files);
    }

    private SoFile(String name, String version, String checksum, List<SoFileInfo> entries) {
        this.soName = name;
        this.version = version;
        this.checksum = checksum;
        this.entries = entries;
    }

    public String getVersion() {
        return version;
    }

    public List<SoFileInfo> getEntries() {
        if (null == entries) {
            entries = new ArrayList<SoFileInfo>();
        }
        return entries;
    }

    /**
     * Returns the first entry whose file name matches exactly, or null when the name is empty, the
     * list is null or nothing matches.
     */
    public SoFileInfo findEntry(String soFile) {
        if (null != entries && !TextUtils.isEmpty(soFile)) {
            for (SoFileInfo entry : entries) {
                if (entry.getSoFileName().equals(soFile)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Checks every entry against its external copy. It returns false if paths are absent, the list
     * is null, any entry lacks a file name or MD5, or any hash differs; an empty list passes.
     */
    public boolean verifyEntries(SoResourcePaths resourcePaths) {
        if (null == resourcePaths) {
            return false;
        }
        if (null != entries) {
            for (SoFileInfo entry : entries) {
                String file = entry.getSoFileName();
                String md5 = entry.md5;
                if (TextUtils.isEmpty(file) || TextUtils.isEmpty(md5)) {
                    return false;
                }
                final String fullPath = resourcePaths.getExternalSoPathUnchecked(file);
                if (!FileUtil.isMd5Equal(md5, fullPath)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Checksum and version must both pass the version-string pattern; because getEntries never
     * returns null, only an empty list fails the last two checks.
     */
    public static boolean isValid(SoFile resourceFile) {
        boolean flag = resourceFile != null
                && !TextUtils.isEmpty(resourceFile.soName)
                && VersionUtils.isVersionString(resourceFile.checksum)
                && VersionUtils.isVersionString(resourceFile.version)
                && resourceFile.getEntries() != null
                && resourceFile.getEntries().size() != 0;

        return flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.toJson());
    }

    private List<SoFileInfo> parseEntries(String signKey, String v) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(v);
        } catch (JSONException e) {
            return new ArrayList<SoFileInfo>();
        }
        // One random UUID per call is shared as the extra key by every entry parsed here, and each
        // entry also gets the bundle name as its sign key. A bad element is skipped, so an array
        // of three with one broken item yields two entries.
        final String uuid = UUID.randomUUID().toString();
        List<SoFileInfo> list = new ArrayList<SoFileInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                SoFileInfo entry = SoFileInfo.fromJson(jsonArray.getString(i));
                entry.setExtraKey(uuid);
                entry.setSignKey(signKey);
                list.add(entry);
            } catch (JSONException ex) {
                // 防止一个SoFileInfo出错导致整个SoFile异常
            }
        }
        return list;
    }

    /**
     * An empty input or any parse failure gives a default object with an empty entry list; missing
     * keys become empty strings.
     */
    public static SoFile fromJson(String jsonString) {
        SoFile resourceFile;
        if (TextUtils.isEmpty(jsonString)) {
            resourceFile = new SoFile();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String name = jsonObject.optString("ak", "");
                String version = jsonObject.optString("bk", "");
                String versionCheckSum = jsonObject.optString("ik", "");
                List<SoFileInfo> entries = SoFileInfo.listFromJson(jsonObject.optString("jk", ""));
                resourceFile = new SoFile(name,
                        version,
                        versionCheckSum,
                        entries);
            } catch (Throwable ex) {
                FileUtil.logMessage("SoFile#fromJson json ex " + ex);
                resourceFile = new SoFile();
            }
        }

        return resourceFile;
    }

    public String toJson() {
        JSONObject res = new JSONObject();
        try {
            res.put("ak", soName);
            res.put("bk", version);
            res.put("ik", checksum);
            res.put("jk", SoFileInfo.toJsonArray(entries));
        } catch (JSONException e) {

        }
        return res.toString();
    }

    /**
     * Unlike verifyEntries, this checks internal copies and treats a null or empty list as
     * passing. It reads at most the first 20 entries, so with 25 entries the last 5 are never
     * checked. A file that is missing, empty or hash-mismatched, or that throws, fails the whole
     * check.
     */
    public boolean verifyFiles(SoResourcePaths resourcePaths) {
        if (null == resourcePaths) {
            return false;
        }
        if (entries == null || entries.size() == 0) {
            return true;
        }
        final int size = Math.min(entries.size(), 20);
        for (int i = 0; i < size; i++) {
            SoFileInfo entry = entries.get(i);
            try {
                final String internalFile = resourcePaths.getInternalSoPath(entry.getSoFileName());
                if (!FileUtil.isNonEmpty(internalFile) || !FileUtil.isMd5Equal(entry.md5, internalFile)) {
                    return false;
                }
            } catch (Throwable ignored) {
                return false;
            }
        }
        return true;
    }


}
