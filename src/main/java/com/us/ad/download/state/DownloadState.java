/*
 * Mutable record of one download: its content Uri, file path, byte counts, numeric state, result
 * code and display metadata. The with* setters return this, so updates can be chained. equals and
 * hashCode compare the identity and progress fields. They leave out the title, the notify flag and
 * the public enabled, attempts and remark fields, so two records that differ only there are equal.
 */
package com.us.ad.download.state;

import android.net.Uri;

import java.text.DecimalFormat;

public final class DownloadState {
	public static DecimalFormat sizeFormat = new DecimalFormat("#.00");
	private Uri uri;
	private String path;
	private long total;
	private long loaded;
	private int state;
	private int code;
	private boolean showNotify;
	/**
	 * These public fields are changed directly by callers and are not part of equality.
	 */
	public boolean enabled = true;
	public int attempts = 0;
	public String remark = "";
	private String title;
	private String fileKey;
	private String url;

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
		return this.url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setShowNotify(boolean isShowNotify) {
		this.showNotify = isShowNotify;
	}

	/**
	 * Sets the Uri and path together. The byte counts are left as they were.
	 */
	public DownloadState withUriAndPath(Uri uri, String path) {
		this.uri = uri;
		this.path = path;
		return this;
	}

	/**
	 * Replaces the Uri and both counts in one call, so a progress update never mixes old and new
	 * values. The path is kept.
	 */
	public DownloadState withProgress(Uri uri, long loaded, long total) {
		this.uri = uri;
		this.loaded = loaded;
		this.total = total;
		return this;
	}

	public DownloadState withCode(int code) {
		this.code = code;
		return this;
	}

	public String getPath() {
		return path;
	}

	public Uri getUri() {
		return uri;
	}

	public long getTotal() {
		return total;
	}

	public long getLoaded() {
		return loaded;
	}
	
	/**
	 * Same calculation as DownloadProgress.getPercent. A non-positive total gives 0, and 50 of 200
	 * bytes gives 25.
	 */
	public int getPercent() {
		if (total <= 0) {
			return 0;
		}
		return (int) (loaded * 100 / total);
	}	

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final DownloadState that = (DownloadState) o;

		if (total != that.total) return false;
		if (loaded != that.loaded) return false;
		if (state != that.state) return false;
		if (code != that.code) return false;
		// Null-safe comparison: two null Uris count as equal, and a null against a non-null does
		// not. The same pattern applies to path, fileKey and url.
		if (uri != null ? !uri.equals(that.uri) : that.uri != null)
			return false;
		if (path != null ? !path.equals(that.path) : that.path != null)
			return false;
		if (fileKey != null ? !fileKey.equals(that.fileKey)
				: that.fileKey != null)
			return false;
		return url != null ? url.equals(that.url) : that.url == null;

	}

	@Override
	public int hashCode() {
		// Built from exactly the fields equals compares, so equal records always hash alike.
		int result = uri != null ? uri.hashCode() : 0;
		// Folds the 64-bit count into an int by XORing its high and low halves, as Long.hashCode
		// does.
		result = 31 * result + (int) (total ^ (total >>> 32));
		result = 31 * result + (int) (loaded ^ (loaded >>> 32));
		result = 31 * result + (path != null ? path.hashCode() : 0);
		result = 31 * result + state;
		result = 31 * result + code;
		result = 31 * result + (fileKey != null ? fileKey.hashCode() : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Debug text for logging. The field labelled load holds loaded, and title and the notify
		// flag appear even though equals ignores them.
		return "DownloadState{" + "uri=" + uri + ", total=" + total + ", load="
				+ loaded + ", path='" + path + '\'' + ", state=" + state
				+ ", code=" + code + ", title=" + title + ", fileKey='"
				+ fileKey + '\'' + ", url='" + url + '\'' + ", isShowNotify="
				+ showNotify + '}';
	}
}
