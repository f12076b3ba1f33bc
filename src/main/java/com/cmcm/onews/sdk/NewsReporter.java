/*
 * Abstract reporting delegate. Subclasses implement hooks that take event codes with one to four
 * numeric values, a duration, a payload or strings, and they supply a Callback2 through
 * `getReporterConfig`. The Context is not passed to the constructor; it is attached afterwards
 * through `setContext`.
 */
package com.cmcm.onews.sdk;

import android.content.Context;

import com.cmcm.onews.report.ReportPayload;
import com.cmcm.onews.request2.NewsRequest.Callback2;

/**
 * 封装SDK上报代理类
 *
 */
public abstract class NewsReporter {
    protected Context context;

    /**
     * `context` stays null until `setContext` is called, so `getContext` returns null before then.
     */
    public NewsReporter() {
        this.context = null;
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    public Context getContext() {
        return context;
    }

    public abstract void onSimpleEvent(byte code, int type);

    public abstract void onDetailedEvent(byte code, int source, String language, short catKey, String docId);

    public abstract void onShortEvent(byte code, int arg1, short arg2);

    public abstract void onCountEvent(int code, int arg1, int arg2);

    public abstract void onQuadEvent(int code, int arg1, int arg2, int arg3);

    public abstract void onFiveValueEvent(int code, int arg1, int arg2, int arg3, int arg4);

    public abstract void onDurationReport(long duration);

    public abstract void onPayloadReport(ReportPayload payload);

    public abstract void onStringEvent(String value);

    public abstract void onTextEvent(String arg1, int arg2, String arg3);

    public abstract void onTextPairEvent(String arg1, int arg2, String arg3, String arg4);

    public abstract Callback2 getReporterConfig();
}
