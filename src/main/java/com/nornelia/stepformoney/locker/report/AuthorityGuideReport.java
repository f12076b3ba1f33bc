/*
 * Builds one row for the authority guide report table, starting from default values, and sends it
 * from the ad library's background thread; the setters return the report so calls chain.
 */
package com.nornelia.stepformoney.locker.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * LockerOpenGuideActivity sets the scene as source, one action byte per step, and result 1 on its
 * success path or 2 on its failure path.
 */
public class AuthorityGuideReport extends BaseReport {
    public static final byte VALUE_7 = 7;
    public static final byte VALUE_8 = 8;
    public static final byte VALUE_9 = 9;
    public static final byte VALUE_1 = 1;
    public static final byte VALUE_3 = 3;
    public static final byte VALUE_2 = 2;
    public static final byte VALUE_4 = 4;
    public static final byte VALUE_5 = 5;
    public static final byte VALUE_6 = 6;

    public AuthorityGuideReport() {
        super();
        setTableName("quzouzou_locker_authority_guide");
        applyDefaults();
    }

    // every field starts at 99 until a caller sets it
    private void applyDefaults() {
        setAction((byte) 99);
        setResult((byte) 99);
        setSource((byte) 99);
    }

    public AuthorityGuideReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public AuthorityGuideReport setSource(byte source) {
        set("source", source);
        return this;
    }

    public AuthorityGuideReport setResult(byte result) {
        set("result", result);
        return this;
    }

    public void reportAsync() {
        // Returns at once; report runs later on AdBackgroundThread rather than on the caller's
        // thread.
        AdBackgroundThread.post(() -> report());
    }
}
