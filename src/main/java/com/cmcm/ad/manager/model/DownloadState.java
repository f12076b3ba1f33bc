/*
 * Mutable snapshot of one download: its Uri, file path, byte counts, state code, error code,
 * title, file key and URL. Setters that take a Uri return this so calls can be chained, and
 * DownloadProgress reads getState, getLoaded and getTotal to build its display. The percent and
 * size helpers treat a total of zero or less as an empty download, and equals and hashCode compare
 * only the identity and progress fields.
 */
package com.cmcm.ad.manager.model;

import android.net.Uri;

import java.text.DecimalFormat;
import java.util.Locale;

public class DownloadState {

    // 下载状态
    public static final int STATE_0 = 0x000;
    public static final int STATE_1 = 0x001;
    public static final int STATE_2 = 0x002;
    public static final int STATE_3 = 0x003;
    public static final int STATE_4 = 0x004;
    public static final int STATE_5 = 0x005;
    public static final int STATE_6 = 0x006;
    public static final int STATE_7 = 0x007;
    public static final int STATE_8 = 0x008;

    private Uri uri; // 下载Uri
    /**
     * Starts as true; no method of this class reads or changes it, and equals, hashCode and
     * toString leave it out.
     */
    public boolean isCompleted = true;
    private long totalSize;      // 文件大小
    private long loadedSize;      // 已下载大小
    private String filePath; // 文件路径
    private int state; // 下载状态
    private int code; // 下载错误码
    private String title;// 标题
    private String fileKey;
    private String url;
    public int stateFlag = 0;
    private boolean isShowNotify;//是否显示通知
    public String extra = "";
    public static DecimalFormat speedFormat = new DecimalFormat("#.00");



    /**
     * Leaves state at 0, which equals STATE_0.
     */
    public DownloadState() {
    }

    public DownloadState(final int state) {
        super();
        this.state = state;
    }


    public void setTotal(long total) {
        totalSize = total;
    }

    public void setLoaded(long load) {
        loadedSize = load;
    }


    public void setTitle(String t) {
        title = t;
    }

    public String getTitle() {
        return title;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public void setShowNotify(boolean isShowNotify) {
        this.isShowNotify = isShowNotify;
    }

    public boolean isShowNotify() {
        return isShowNotify;
    }

    /**
     * Returns this so calls chain, for example new DownloadState(STATE_1).setUriAndSizes(uri,
     * load, total).setCode(0).
     */
    public DownloadState setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public DownloadState setUriAndPath(Uri uri, String filePath) {
        this.uri = uri;
        this.filePath = filePath;
        return this;
    }

    /**
     * Takes loaded before total, the reverse of how the fields are declared.
     */
    public DownloadState setUriAndSizes(Uri uri, long load, long total) {
        this.uri = uri;
        this.totalSize = total;
        this.loadedSize = load;
        return this;
    }

    public DownloadState setCode(int code) {
        this.code = code;
        return this;
    }


    public String getFilePath() {
        return filePath;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Integer division by 1048576 truncates, so 15728639 bytes gives 14.
     */
    public int getTotalMb() {
        return (int) (totalSize / 1024 / 1024);
    }

    public long getTotal() {
        return totalSize;
    }

    public long getLoaded() {
        return loadedSize;
    }

    public int getCode() {
        return code;
    }

    public String getPercentText() {
        if (getTotal() <= 0) {
            return "0%";
        } else {
            return (getLoaded() * 100 / getTotal()) + "%";
        }
    }

    public int getPercent() {
        if (getTotal() <= 0) {
            return 0;
        } else {
            return (int) (getLoaded() * 100 / getTotal());
        }
    }

    /**
     * Keeps the fraction that getPercent drops, so 1500 of 4000 bytes gives 37.5 rather than 37.
     */
    public float getPercentFloat() {
        if (getTotal() <= 0) {
            return 0;
        } else {
            return getLoaded() * 100f / getTotal();
        }
    }

    public String getSizeText() {
        if (getTotal() <= 0) {
            return "0MB/0MB";
        } else {
            float total = getTotal() / 1048576f;
            float load = getLoaded() / 1048576f;
            return String.format(Locale.US, "%.2f", load) + "MB/" + String.format(Locale.US, "%.2f", total) + "MB";
        }
    }

    /**
     * Compares uri, the two sizes, filePath, state, code, fileKey and url. title, isShowNotify,
     * isCompleted, stateFlag and extra are ignored, so two objects differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DownloadState state1 = (DownloadState) o;

        if (totalSize != state1.totalSize)
            return false;
        if (loadedSize != state1.loadedSize)
            return false;
        if (state != state1.state)
            return false;
        if (code != state1.code)
            return false;
        if (uri != null ? !uri.equals(state1.uri) : state1.uri != null)
            return false;
        if (filePath != null ? !filePath.equals(state1.filePath) : state1.filePath != null)
            return false;
        if (fileKey != null ? !fileKey.equals(state1.fileKey) : state1.fileKey != null)
            return false;
        return url != null ? url.equals(state1.url) : state1.url == null;
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike; each long is folded by XOR of
     * its high and low 32 bits.
     */
    @Override
    public int hashCode() {
        int result = uri != null ? uri.hashCode() : 0;
        result = 31 * result + (int) (totalSize ^ (totalSize >>> 32));
        result = 31 * result + (int) (loadedSize ^ (loadedSize >>> 32));
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + state;
        result = 31 * result + code;
        result = 31 * result + (fileKey != null ? fileKey.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DownloadState{" +
                "uri=" + uri +
                ", total=" + totalSize +
                ", load=" + loadedSize +
                ", path='" + filePath + '\'' +
                ", state=" + state +
                ", code=" + code +
                ", title=" + title +
                ", fileKey='" + fileKey + '\'' +
                ", url='" + url + '\'' +
                ", isShowNotify=" + isShowNotify +
                "}";
    }

    public void setFilePath(String filename) {
        this.filePath = filename;
    }

    /**
     * Stores any int without checking it; a value outside 0 to 8 leaves
     * DownloadProgress.progressState unchanged when it is applied.
     */
    public void setState(int state) {
        this.state = state;
    }
}
