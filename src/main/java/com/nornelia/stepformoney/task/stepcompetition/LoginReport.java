/*
 * Builds one analytics row for the login table, with status -1 and action 99 as defaults. The
 * chainable setters override those defaults, and reportAsync posts report() to AdBackgroundThread,
 * so sending never runs on the caller's thread.
 */
package com.nornelia.stepformoney.task.stepcompetition;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class LoginReport extends BaseReport {
    public LoginReport() {
        this.setTableName("quzouzou_walk_login");
        setForceReportEnabled();
        setDefaults();
    }

    private void setDefaults() {
        this.setStatus((byte) -1);
        this.setAction((byte) 99);
    }

    public LoginReport setAction(byte action) {
        this.set("action", action);
        return this;
    }

    public LoginReport setStatus(byte status) {
        this.set("status", status);
        return this;
    }

    public void reportAsync(){
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                LoginReport.this.report();
            }
        });
    }
}
