/*
 * Event for table newsindia_notification with newsid, action and clicktime. The constructor calls
 * initDefaults, and report() forwards the event to the SDK initializer.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.report.SysReport;
import com.cmcm.onews.sdk.ONewsSdk;

public class NotificationReport extends SysReport {
    public NotificationReport() {
        super("newsindia_notification");
        initDefaults();
    }

    @Override
    public void report() {
        // Without an initializer this returns silently, so the event is not forwarded.
        if (ONewsSdk.INSTANCE.getInitializer() != null)
            ONewsSdk.INSTANCE.getInitializer().onPayloadReport(this);
    }

    @Override
    public void fillDefaults() {
        setNewsId("");
        setAction(0);
        setClickTime(0);
    }

    public NotificationReport setNewsId(String newsId) {
        putString("newsid", newsId);
        return this;
    }

    public NotificationReport setAction(int action) {
        putInt("action", action);
        return this;
    }

    /**
     * Stores the time as an int under the key clicktime; no conversion is applied.
     */
    public NotificationReport setClickTime(int time) {
        putInt("clicktime", time);
        return this;
    }

}
