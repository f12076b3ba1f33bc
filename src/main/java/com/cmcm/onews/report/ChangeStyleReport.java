/*
 * Event for table newsindia_changestyle with int fields feature, view and click. It extends
 * SysReport directly but reports the same way ReportEvent does.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.report.SysReport;
import com.cmcm.onews.sdk.ONewsSdk;

public class ChangeStyleReport extends SysReport {

    public ChangeStyleReport() {
        super("newsindia_changestyle");
    }

    @Override
    public void report() {
        // When the SDK has no initializer, the call returns without sending anything, so the event
        // is dropped silently.
        if (ONewsSdk.INSTANCE.getInitializer() != null)
            ONewsSdk.INSTANCE.getInitializer().onPayloadReport(this);
    }

    @Override
    public void fillDefaults() {
        // All three fields default to 0 until their setters chain new values.
        setFeature(0);
        setView(0);
        setClick(0);
    }

    public ChangeStyleReport setFeature(int feature) {
        putInt("feature", feature);
        return this;
    }

    public ChangeStyleReport setView(int view) {
        putInt("view", view);
        return this;
    }

    public ChangeStyleReport setClick(int click) {
        putInt("click", click);
        return this;
    }
}
