/*
 * Event for table newsindia_newsaction describing one news item's action in a list. It holds a
 * string newsid and eight int fields: listid, pos, click, source, textonly, viewtime, feature and
 * ctype. Setters chain, and report() comes from ReportEvent.
 */
package com.cmcm.onews.report;

public class NewsActionReport extends ReportEvent {

    public NewsActionReport() {
        super("newsindia_newsaction");
    }

    @Override
    public void fillDefaults() {
        // Sets every field, so a report sent without any caller setters still carries all nine
        // keys with 0 or empty values.
        setListId(0);
        setNewsId("");
        setPos(0);
        setClick(0);
        setSource(0);
        setTextOnly(0);
        setViewTime(0);
        setFeature(0);
        setCType(0);
    }

    public NewsActionReport setListId(int listId) {
        putInt("listid", listId);
        return this;
    }

    public NewsActionReport setNewsId(String newsId) {
        putString("newsid", newsId);
        return this;
    }

    public NewsActionReport setPos(int pos) {
        putInt("pos", pos);
        return this;
    }

    public NewsActionReport setClick(int click) {
        putInt("click", click);
        return this;
    }

    public NewsActionReport setSource(int source) {
        putInt("source", source);
        return this;
    }

    public NewsActionReport setTextOnly(int textOnly) {
        putInt("textonly", textOnly);
        return this;
    }

    public NewsActionReport setViewTime(int viewTime) {
        putInt("viewtime", viewTime);
        return this;
    }

    public NewsActionReport setFeature(int feature) {
        putInt("feature", feature);
        return this;
    }

    /**
     * The key is written in lowercase as ctype, even though the method name uses CType.
     */
    public NewsActionReport setCType(int cType) {
        putInt("ctype", cType);
        return this;
    }
}
