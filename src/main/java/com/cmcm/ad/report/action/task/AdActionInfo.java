package com.cmcm.ad.report.action.task;

/**
 * One ad in an action report: its package, retry count, mode and posid.
 */
public class AdActionInfo {
    private final String pkg;
    private final int retryCount;
    private final int mode;
    private final String posId;
    private int priority;

    public AdActionInfo(String pkg, int retryCount, int mode, String posId) {
        this.pkg = pkg == null ? "" : pkg;
        this.retryCount = retryCount;
        this.mode = mode;
        this.posId = posId == null ? "" : posId;
    }

    public String getPkg() {
        return pkg;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMode() {
        return mode;
    }

    public String getPosId() {
        return posId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
