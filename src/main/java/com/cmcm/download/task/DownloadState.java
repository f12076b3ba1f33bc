/*
 * Holds a snapshot of one download for the handlers: state code, URI, file path, URL, file key,
 * sizes, result code and extra JSON text, with derived progress and speed text. The with* methods
 * set fields and return this, so calls can be chained. updateSpeed keeps its own baseline of time
 * and bytes between calls to turn progress into a rate.
 */
package com.cmcm.download.task;

import android.net.Uri;

import java.text.DecimalFormat;
import java.util.Locale;

public class DownloadState {
    /**
     * The handlers and the retry store compare these codes with getState.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_CACHED = 6;
    public static final int STATE_QUEUED = 7;
    public static final int STATE_CANCELED = 8;

    /**
     * These public fields are not part of equals, hashCode or toString.
     */
    public boolean enabled = true;
    public int attempts = 0;
    public String message = "";

    private Uri uri;
    private long totalSize;
    private long loadedSize;
    private String path;
    private int state;
    private int code;
    private String title;
    private String fileKey;
    private String url;
    private String extra;
    private boolean showNotify;
    private String speed;
    private long lastTime;
    private long lastLoaded;

    /**
     * Shared by every instance; it prints exactly two decimals, as in 2.00.
     */
    public static DecimalFormat SPEED_FORMAT = new DecimalFormat("#.00");

    /**
     * Only the state code is set here. The private fields keep their Java defaults (null, 0 or
     * false) until a setter or a with* call fills them.
     */
    public DownloadState(int state) {
        this.state = state;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setLoadedSize(long loadedSize) {
        this.loadedSize = loadedSize;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public int getState() {
        return this.state;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    public boolean isShowNotify() {
        return this.showNotify;
    }

    public DownloadState withUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public DownloadState withUriAndPath(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
        return this;
    }

    public DownloadState withUriProgress(Uri uri, long loadedSize, long totalSize) {
        this.uri = uri;
        this.loadedSize = loadedSize;
        this.totalSize = totalSize;
        return this;
    }

    public DownloadState withCode(int code) {
        this.code = code;
        return this;
    }

    public String getPath() {
        return this.path;
    }

    public Uri getUri() {
        return this.uri;
    }

    public int getTotalMb() {
        // 5,242,880 bytes gives 5, and partial megabytes are dropped.
        return (int) (this.totalSize / 1048576);
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public long getLoadedSize() {
        return this.loadedSize;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Gives an integer percent using long arithmetic, rounded down. For example, 1,572,864 of
     * 5,242,880 bytes gives 157,286,400 / 5,242,880 = 30, shown as "30%". A total of zero or less
     * gives "0%" instead of dividing by zero.
     */
    public String getProgressText() {
        return this.getTotalSize() <= 0L?"0%":this.getLoadedSize() * 100L / this.getTotalSize() + "%";
    }

    /**
     * Returns the same rounded-down percent as a number, or 0 when the total is not positive.
     */
    public int getProgress() {
        return this.getTotalSize() > 0L?((int)(this.getLoadedSize() * 100L / this.getTotalSize())):0;
    }

    /**
     * Returns the percent unrounded as a float: 1,000,000 of 3,000,000 bytes gives about 33.33.
     */
    public float getPercentFloat() {
        return this.getTotalSize() > 0L?(float) this.getLoadedSize() * 100.0F / (float) this.getTotalSize():0.0F;
    }

    /**
     * Shows sizes in megabytes of 1,048,576 bytes with two decimals. Locale.US keeps the decimal
     * separator a dot, so 1,572,864 of 5,242,880 bytes gives "1.50MB/5.00MB".
     */
    public String getSizeText() {
        if(this.getTotalSize() <= 0L) {
            return "0MB/0MB";
        } else {
            float load = (float) this.getLoadedSize() / 1048576.0F;
            float total = (float) this.getTotalSize() / 1048576.0F;
            return String.format(Locale.US, "%.2f", new Object[]{Float.valueOf(load)}) + "MB/" + String.format(Locale.US, "%.2f", new Object[]{Float.valueOf(total)}) + "MB";
        }
    }

    /**
     * Two states are equal when their total and loaded sizes, state, code, URI, path, file key and
     * URL all match, with null equal only to null. Title, extra, the notify flag, speed and the
     * timing fields are ignored.
     */
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            DownloadState that = (DownloadState)o;
            if(this.totalSize != that.totalSize) {
                return false;
            } else if(this.loadedSize != that.loadedSize) {
                return false;
            } else if(this.state != that.state) {
                return false;
            } else if(this.code != that.code) {
                return false;
            } else if(this.uri != null) {
                if(!this.uri.equals(that.uri)) {
                    return false;
                }
            } else if(that.uri != null) {
                return false;
            }

            if(this.path != null) {
                if(!this.path.equals(that.path)) {
                    return false;
                }
            } else if(that.path != null) {
                return false;
            }

            if(this.fileKey != null) {
                if(!this.fileKey.equals(that.fileKey)) {
                    return false;
                }
            } else if(that.fileKey != null) {
                return false;
            }

            boolean sameUrl;
            if(this.url != null) {
                sameUrl = this.url.equals(that.url);
            } else {
                sameUrl = that.url == null;
            }

            return sameUrl;
        } else {
            return false;
        }
    }

    /**
     * Mixes the same eight fields that equals compares, so equal states get the same hash. Each
     * long is folded into an int by XORing its high and low halves.
     */
    public int hashCode() {
        int result = this.uri != null?this.uri.hashCode():0;
        result = 31 * result + (int)(this.totalSize ^ this.totalSize >>> 32);
        result = 31 * result + (int)(this.loadedSize ^ this.loadedSize >>> 32);
        result = 31 * result + (this.path != null?this.path.hashCode():0);
        result = 31 * result + this.state;
        result = 31 * result + this.code;
        result = 31 * result + (this.fileKey != null?this.fileKey.hashCode():0);
        result = 31 * result + (this.url != null?this.url.hashCode():0);
        return result;
    }

    /**
     * Leaves out speed, the timing fields and the public fields.
     */
    public String toString() {
        return "DownloadState{uri=" + this.uri + ", total=" + this.totalSize + ", load=" + this.loadedSize + ", path=\'" + this.path + '\'' + ", state=" + this.state + ", code=" + this.code + ", title=" + this.title + ", fileKey=\'" + this.fileKey + '\'' + ", url=\'" + this.url + '\'' + ", extra=\'" + this.extra + '\'' + ", isShowNotify=" + this.showNotify + '}';
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastLoaded() {
        return lastLoaded;
    }

    public void setLastLoaded(long lastLoaded) {
        this.lastLoaded = lastLoaded;
    }

    public String getSpeed() {
        return speed;
    }

    /**
     * The first call, while lastTime is 0, only records a baseline and reports "0K/s". Later calls
     * measure kilobytes per second since the previous baseline and then move the baseline forward.
     * If the clock has not advanced or the byte count has gone down, both the speed and the
     * baseline stay as they were.
     */
    public void updateSpeed(long nowLoaded) {
        long nowTime = System.currentTimeMillis();
        if(lastTime == 0L) {
            lastLoaded = nowLoaded;
            lastTime = nowTime;
            speed = "0K/s";
        } else if(nowTime -lastTime > 0L && nowLoaded >=lastLoaded) {
            double speedTemp = (double)(nowLoaded - lastLoaded) / 1024.0D / ((double)(nowTime - lastTime) / 1000.0D);
            lastTime = nowTime;
            lastLoaded = nowLoaded;
            StringBuffer newSpeed = new StringBuffer();
            // Rates above 1000 KB/s are divided by 1000, not 1024. For example, 2,048,000 bytes in
            // 1000 ms is 2000 KB/s and shows "2.00M/s", while 512,000 bytes in 500 ms is exactly
            // 1000 KB/s and shows "1000K/s".
            if(speedTemp < 1.0D) {
                newSpeed.append("<1K/s");
            } else if(speedTemp > 1000.0D) {
                newSpeed.append(SPEED_FORMAT.format(speedTemp / 1000.0D)).append("M/s");
            } else {
                // The rate is truncated, so 999.9 KB/s shows "999K/s".
                newSpeed.append((int)speedTemp).append("K/s");
            }

            speed = newSpeed.toString();
        }

    }
}
