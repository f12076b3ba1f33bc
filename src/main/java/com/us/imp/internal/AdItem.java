package com.us.imp.internal;

import java.io.Serializable;

/**
 * An app an ad offers for download, as handed to the APK downloader (and across the download
 * service's IPC, hence Serializable).
 */
public class AdItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String url;
    private String packageName;
    private String imageUrl;
    private String description;
    private String label;
    private String hash;
    private long length;
    private String deepLink;
    private int flags;
    private int category;
    private int priority;
    private String impressionUrl;
    private String clickUrl;
    private String toastText;

    public AdItem() {
    }

    /** From a saved download task: title, APK URL, package, icon, description, label, flags, category. */
    public AdItem(String title, String url, String packageName, String imageUrl, String description, String label,
                  int flags, int category) {
        this.title = title;
        this.url = url;
        this.packageName = packageName;
        this.imageUrl = imageUrl;
        this.description = description;
        this.label = label;
        this.flags = flags;
        this.category = category;
    }

    /** From an ad: title, package, APK URL, file hash, length, icon, ad type, deep link. */
    public AdItem(String title, String packageName, String url, String hash, long length, String imageUrl,
                  int adType, String deepLink) {
        this.title = title;
        this.packageName = packageName;
        this.url = url;
        this.hash = hash;
        this.length = length;
        this.imageUrl = imageUrl;
        this.category = adType;
        this.deepLink = deepLink;
    }

    /** From a restored download record: title, package, APK URL, ad type, tracking URLs, source, toast. */
    public AdItem(String title, String packageName, String url, int adType, String impressionUrl, String clickUrl,
                  int sourceType, String toastText) {
        this.title = title;
        this.packageName = packageName;
        this.url = url;
        this.category = adType;
        this.impressionUrl = impressionUrl;
        this.clickUrl = clickUrl;
        this.flags = sourceType;
        this.toastText = toastText;
    }

    public String getImpressionUrl() { return impressionUrl; }
    public String getClickUrl() { return clickUrl; }
    public String getToastText() { return toastText; }
    public String getPackageName() { return packageName; }
    public String getTitle() { return title; }
    public int getPriority() { return priority; }
    public String getDescription() { return description; }
    public String getImageUrl() { return imageUrl; }
    public int getFlags() { return flags; }
    public int getCategory() { return category; }
    public String getUrl() { return url; }
    public String getLabel() { return label; }
    public String getHash() { return hash; }
    public long getLength() { return length; }
    public String getDeepLink() { return deepLink; }
}
