/*
 * Follows the same pattern as LoginReport, but for the login-result table. result defaults to -1,
 * setResult overrides it and returns this for chaining, and reportAsync hands report() to
 * AdBackgroundThread.
 */
package com.nornelia.stepformoney.task.stepcompetition;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class LoginResultReport extends BaseReport {
    public LoginResultReport() {
        this.setTableName("quzouzou_walk_login_result");
        setForceReportEnabled();
        setDefaults();
    }

    private void setDefaults() {
        this.setResult((byte) -1);
    }

    public LoginResultReport setResult(byte result) {
        this.set("result", result);
        return this;
    }

    public void reportAsync(){
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                LoginResultReport.this.report();
            }
        });
    }
}
