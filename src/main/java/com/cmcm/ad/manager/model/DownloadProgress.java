/*
 * Turns a DownloadState into display data for the UI: a PROGRESS_ code, a speed string, a
 * percentage and a size string. Setting the state through setDownloadState updates progressState
 * right away and, while a download is running, the speed computed from byte and time deltas
 * between calls. The speed baseline lastBytes and lastTime lives in the instance, so one object
 * should follow one download for the whole run. The percent and size getters read the current
 * state directly and need a non-null state first.
 */
package com.cmcm.ad.manager.model;

import java.text.DecimalFormat;
import java.util.Locale;

public class DownloadProgress {

	public static final int PROGRESS_0 = 0;
	public static final int PROGRESS_1 = 1;
	public static final int PROGRESS_2 = 2;
	public static final int PROGRESS_3 = 3;
	public static final int PROGRESS_4 = 4;
	public static final int PROGRESS_5 = 5;
	public static final int PROGRESS_7 = 7;
	public static final int PROGRESS_8 = 8;
	public static final int PROGRESS_9 = 9;
	public static final int PROGRESS_10 = 10;
	private DownloadState downloadState; // 下载状态；
	private int progressState; // 进度状态；
	private String downloadSpeed; // 下载速度；
	private String sizeText;
	private String stateText;
	private long lastBytes; // 上次下载大小
	private long lastTime; // 上次下载时间
	private String extra; // report data of the ad the download belongs to
	/**
	 * Shared by every instance and used only for speeds above 1000 K/s, formatted with two
	 * fraction digits.
	 */
	public static DecimalFormat PERCENT_FORMAT = new DecimalFormat("#.00");
	
	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
		// Recomputes progressState and, for running states, the speed; passing null stores null
		// and leaves both unchanged.
		updateSpeed();
	}

	public int getProgressState() {
		return progressState;
	}

	public void setProgressState(int progressState) {
		this.progressState = progressState;
	}

    /**
     * Maps each DownloadState.STATE_ code to a PROGRESS_ code; STATE_6 also maps to PROGRESS_0.
     * Only STATE_1 and STATE_2 update the speed, and any other code leaves progressState as it
     * was.
     */
    private void updateSpeed() {
        if (downloadState == null)
            return;
        switch (downloadState.getState()) {
            case DownloadState.STATE_0:
                progressState = PROGRESS_0;
                break;
            case DownloadState.STATE_1:
                progressState = PROGRESS_1;
                calculateSpeed(downloadState.getLoaded(), downloadState.getTotal());
                break;
            case DownloadState.STATE_2:
                progressState = PROGRESS_2;
                calculateSpeed(downloadState.getLoaded(), downloadState.getTotal());
                break;
            case DownloadState.STATE_3:
                progressState = PROGRESS_3;
                break;
            case DownloadState.STATE_4:
                progressState = PROGRESS_4;
                break;
            case DownloadState.STATE_5:
                progressState = PROGRESS_5;
                break;
            case DownloadState.STATE_6:
                progressState = PROGRESS_0;
                break;
            case DownloadState.STATE_7:
                progressState = PROGRESS_7;
                break;
            case DownloadState.STATE_8:
                progressState = PROGRESS_8;
                break;
        }
    }


	public void setDownloadSpeed(String downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public String getDownloadSpeed() {
		return downloadSpeed;
	}

	/**
	 * The first call, while lastTime is 0, records a baseline and reports "0K/s". Later calls skip
	 * when no time has passed or loaded went down, keeping the old baseline. Otherwise KB/s =
	 * (bytes / 1024) / seconds. For example 512000 bytes in 500 ms gives 1000, shown as "1000K/s";
	 * 2097152 bytes in 1000 ms gives 2048, divided by 1000 to "2.05M/s"; no new bytes shows
	 * "<1K/s". The total argument is not used in the math.
	 */
	public void calculateSpeed(long loaded, long total) {
		long curTime = System.currentTimeMillis();
		if (lastTime == 0) {
			lastBytes = loaded;
			lastTime = curTime;
			downloadSpeed = "0K/s";
			return;
		}
		long time = curTime - lastTime;

		if ((time) <= 0 || loaded < lastBytes) {
			return;
		}
		double speed = ((double) (loaded - lastBytes) / 1024) / ((double) time / 1000);
		lastTime = curTime;
		lastBytes = loaded;
		StringBuffer sb = new StringBuffer();
		if (speed < 1) {
			sb.append("<1K/s");
		} else if (speed > 1000) {
			sb.append(PERCENT_FORMAT.format(speed / 1000)).append("M/s");
		} else {
			sb.append((int) speed).append("K/s");
		}
		downloadSpeed = sb.toString();
	}

	/**
	 * Needs a non-null download state. Integer division truncates, so 1500 of 4000 bytes gives
	 * "37%", and a total of zero or less gives "0%".
	 */
	public String getPercentText() {
		if (downloadState.getTotal() <= 0) {
			return "0%";
		} else {
			return (downloadState.getLoaded() * 100 / downloadState.getTotal()) + "%";
		}
	}

	public int getPercent() {
		if (downloadState.getTotal() <= 0) {
			return 0;
		} else {
			return (int) (downloadState.getLoaded() * 100 / downloadState.getTotal());
		}
	}

    /**
     * Converts bytes to MB with 1048576 and two decimals; Locale.US keeps a dot as the separator.
     * For example 5242880 of 10485760 bytes gives "5.00MB/10.00MB".
     */
    public String getSizeText() {
        if (downloadState.getTotal() <= 0) {
            return "0MB/0MB";
        }
        float total = downloadState.getTotal() / 1048576f;
        float load = downloadState.getLoaded() / 1048576f;
        return String.format(Locale.US, "%.2f", load) + "MB/" + String.format(Locale.US, "%.2f", total) + "MB";
    }

    /**
     * Backed by the sizeText field, which getSizeText neither reads nor writes.
     */
    public String getStateText() {
		return sizeText;
	}

	public void setStateText(String stateText) {
		this.sizeText = stateText;
	}

	/**
	 * Backed by the stateText field, not by sizeText.
	 */
	public String getMarketName() {
		return stateText;
	}

	public void setMarketName(String marketName) {
		this.stateText = marketName;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
