/*
 * Event for table newsindia_listaction with two int fields, listid and action, both 0 by default.
 * The setters return this, so calls can chain.
 */
package com.cmcm.onews.report;

public class ListActionReport extends ReportEvent {

    public ListActionReport() {
        super("newsindia_listaction");
    }

    @Override
    public void fillDefaults() {
        setListId(0);
        setAction(0);
    }

    public ListActionReport setListId(int listId) {
        putInt("listid", listId);
        return this;
    }

    public ListActionReport setAction(int action) {
        putInt("action", action);
        return this;
    }
}
