/*
 * Builds a report for the quzouzou_exercise_permissions table on top of BaseReport. The
 * constructor sets the permission, action and result fields to -1, and the chainable setters
 * replace them. reportAsync posts report() to AdBackgroundThread so the caller's thread does not
 * send it.
 */
package com.nornelia.stepformoney.exercise;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class PermissionReport extends BaseReport {

    public PermissionReport() {
        setTableName("quzouzou_exercise_permissions");
        initDefaults();
    }

    private void initDefaults() {
        setPermission((byte) -1);
        setAction((byte) -1);
        setResult((byte) -1);
    }

    public PermissionReport setPermission(byte value) {
        set("permission", value);
        return this;
    }

    public PermissionReport setAction(byte value) {
        set("action", value);
        return this;
    }

    public PermissionReport setResult(byte value) {
        set("result", value);
        return this;
    }

    public void reportAsync() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
