/*
 * Event for table newsindia_act2 with one int field, source. fillDefaults sets it to 0, and
 * setSource chains.
 */
package com.cmcm.onews.report;

public class ActReport extends ReportEvent {

    public ActReport() {
        super("newsindia_act2");
    }

    @Override
    public void fillDefaults() {
        setSource(0);
    }

    public ActReport setSource(int source) {
        putInt("source", source);
        return this;
    }
}
