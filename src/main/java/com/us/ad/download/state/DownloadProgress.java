/*
 * Wraps a DownloadState for display. It copies the state's number into a status code, derives a
 * speed string from successive loaded byte counts, and formats percent and size text. Speed is
 * recomputed only when setState receives state 1 or 2, using the byte count and time kept from the
 * previous sample.
 */
package com.us.ad.download.state;

import java.text.DecimalFormat;
import java.util.Locale;

public final class DownloadProgress {
	/**
	 * Two-decimal format used for the M/s speed text.
	 */
	public static DecimalFormat speedFormat = new DecimalFormat("#.00");
	private int status;
	private DownloadState state;
	private String speedText;
	private long lastBytes;
	private long lastTimeMillis;
	private String sizeText;

	public DownloadState getState() {
		return state;
	}

	/**
	 * Each state number maps to the same status, except 6, which becomes 0. An unlisted number
	 * leaves status unchanged, and a null state keeps the old status.
	 */
	public void setState(DownloadState state) {
		this.state = state;
		if (null != this.state) {
			switch (this.state.getState()) {
			case 6:
			case 0:
				status = 0;
				break;
			case 3:
				status = 3;
				break;
			case 1:
				status = 1;
				updateSpeed(this.state.getLoaded());
				break;
			case 2:
				status = 2;
				updateSpeed(this.state.getLoaded());
				break;
			case 8:
				status = 8;
				break;
			case 4:
				status = 4;
				break;
			case 5:
				status = 5;
				break;
			case 7:
				status = 7;
				break;

			}

		}
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Sets status 3 without touching the wrapped state or the speed text.
	 */
	public void markDone() {
		status = 3;
	}

	public void setSpeedText(String speedText) {
		this.speedText = speedText;
	}

	public String getSpeedText() {
		return speedText;
	}

	/**
	 * The first call only records a baseline and shows 0K/s. Later samples are dropped, keeping
	 * the old baseline, when no time has passed or the count went backwards. Example: 512000 more
	 * bytes over 2000 ms is 500 KB over 2 s, so 250K/s. Above 1000 KB/s it switches to M/s, so
	 * 1500 shows 1.50M/s.
	 */
	private void updateSpeed(long currentByte) {
		long currentTimeMillis = System.currentTimeMillis();
		if (lastTimeMillis == 0) {
			lastBytes = currentByte;
			lastTimeMillis = currentTimeMillis;
			speedText = "0K/s";
			return;
		}
		long t = currentTimeMillis - lastTimeMillis;
		if (t <= 0) {
			return;
		}
		if (currentByte < lastBytes) {
			return;
		}
		double cur = (currentByte - lastBytes) / 1024.0;
		// KB per second. The earlier check guarantees t is positive, so this never divides by
		// zero.
		double v = cur / (t / 1000.0);
		lastTimeMillis = currentTimeMillis;
		lastBytes = currentByte;
		StringBuffer buffer = new StringBuffer();
		if (v < 1) {
			buffer.append("<1K/s");
		} else if (v > 1000) {
			buffer.append(speedFormat.format(v / 1000.0)).append("M/s");
		} else {
			int intv = (int) v;
			buffer.append(intv).append("K/s");
		}
		speedText = buffer.toString();
	}

	/**
	 * A state must be set first. A non-positive total gives 0. Multiplying before dividing keeps
	 * integer precision: 3 MB of 12 MB gives 25.
	 */
	public int getPercent() {
		if (state.getTotal() <= 0) {
			return 0;
		}
		return (int) (state.getLoaded() * 100 / state.getTotal());
	}

	/**
	 * Uses binary megabytes with two decimals in the US locale, so the separator is always a dot.
	 * Example: 1572864 of 10485760 bytes gives 1.50MB/10.00MB.
	 */
	public String formatSize() {
		String result;
		if (state.getTotal() <= 0) {
			result = "0MB/0MB";
		} else {
			float loadedMB = state.getLoaded() / 1048576f;
			float totalMB = state.getTotal() / 1048576f;
			result = String.format(Locale.US, "%.2f", loadedMB) + "MB/"
					+ String.format(Locale.US, "%.2f", totalMB) + "MB";
		}
		return result;
	}

	public String getSizeText() {
		return sizeText;
	}

	public void setSizeText(String sizeText) {
		this.sizeText = sizeText;
	}

}
