/*
 * Event for table newsindia_actdetail with one int field, source. The constructor calls
 * initDefaults, and fillDefaults supplies source 0.
 */
package com.cmcm.onews.report;

public class ActDetailReport extends ReportEvent {

    public ActDetailReport() {
        super("newsindia_actdetail");
        initDefaults();
    }

    @Override
    public void fillDefaults() {
        setSource(0);
    }

    public ActDetailReport setSource(int source) {
        putInt("source", source);
        return this;
    }
}
