/*
 * Per-request state shared by reporters: target URL, progress callback, last error text and result
 * code. ReportCallback receives a step, a status, a reason and an extra object.
 */
package com.cmcm.sdk.report;

public abstract class ReportBase {
    public interface ReportCallback {
        void onReport(final int p0, final int p1, final int p2, final Object p3);
    }
    
    protected String requestUrl = null;
    protected String lastParams = null;
    protected ReportCallback callback;
    protected volatile boolean cancelled = false;
    protected String errorMessage;
    protected int resultCode = 0;
    static boolean initialized = false;
}
