package com.nornelia.stepformoney.task.stepcompetition;

import com.cmcm.ad.infoc.table.BaseInfocTable;
import com.cmcm.ad.ui.util.TaskExecutor;

public class LoginResultReport extends BaseInfocTable {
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
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LoginResultReport.this.report();
            }
        });
    }
}
