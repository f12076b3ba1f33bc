/*
 * Event for table newsindia_readnum with int fields readnum, view and source, all 0 by default. It
 * extends SysReport and hands itself to the SDK initializer in report().
 */
package com.cmcm.onews.report;

import com.cmcm.onews.report.SysReport;
import com.cmcm.onews.sdk.ONewsSdk;

/**
 * newsindia_readnum
 */
public class ReadNumReport extends SysReport {

    public ReadNumReport() {
        super("newsindia_readnum");
        initDefaults();
    }

    @Override
    public void report() {
        // Forwarding happens only when an initializer exists; otherwise the call does nothing.
        if (ONewsSdk.INSTANCE.getInitializer() != null)
            ONewsSdk.INSTANCE.getInitializer().onPayloadReport(this);
    }

    @Override
    public void fillDefaults() {
        setReadNum(0);
        setView(0);
        setSource(0);
    }

    public ReadNumReport setReadNum(int readNum) {
        putInt("readnum", readNum);
        return this;
    }

    public ReadNumReport setView(int view) {
        putInt("view", view);
        return this;
    }

    public ReadNumReport setSource(int source) {
        putInt("source", source);
        return this;
    }

}
