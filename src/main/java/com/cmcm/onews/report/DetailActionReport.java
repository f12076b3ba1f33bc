/*
 * Event for table newsindia_detailaction with an int action and a string newsid. fillDefaults sets
 * action to 0 and newsid to empty text.
 */
package com.cmcm.onews.report;

public class DetailActionReport extends ReportEvent {
    public DetailActionReport() {
        super("newsindia_detailaction");
    }

    @Override
    public void fillDefaults() {
        setAction(0);
        setNewsId("");
    }

    public DetailActionReport setAction(int action) {
        putInt("action", action);
        return this;
    }

    public DetailActionReport setNewsId(String newsId) {
        putString("newsid", newsId);
        return this;
    }
}
