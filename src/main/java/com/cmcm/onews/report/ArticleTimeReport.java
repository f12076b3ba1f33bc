/*
 * Event for table newsindia_articletime that records an article's id, list, completion, share,
 * source, duration and network as a ReportEvent. fillDefaults writes zero or empty values through
 * the same setters that callers use.
 */
package com.cmcm.onews.report;

public class ArticleTimeReport extends ReportEvent {

    public ArticleTimeReport() {
        super("newsindia_articletime");
    }

    @Override
    public void fillDefaults() {
        setNewsId("");
        setListId(0);
        setComplete(0);
        setShare(0);
        setSource(0);
        setDuration(0);
        // Passing 0 falls through to the final else, so the default network value is 0.
        setNetwork(0);
    }

    public ArticleTimeReport setNewsId(String newsId) {
        putString("newsid", newsId);
        return this;
    }

    public ArticleTimeReport setListId(int listId) {
        putInt("listid", listId);
        return this;
    }

    public ArticleTimeReport setComplete(int complete) {
        putInt("complete", complete);
        return this;
    }

    public ArticleTimeReport setShare(int share) {
        putInt("share", share);
        return this;
    }

    public ArticleTimeReport setSource(int source) {
        putInt("source", source);
        return this;
    }

    public ArticleTimeReport setDuration(int duration) {
        putInt("duration", duration);
        return this;
    }

    // maps network type codes to the reported network value
    public ArticleTimeReport setNetwork(int config) {
        // Only the three listed inputs produce nonzero values. For example, setNetwork(102) stores
        // 4, while setNetwork(5) or a negative value stores 0.
        if (config == 100) {
            putInt("network", 1);
        } else if (config == 101) {
            putInt("network", 2);
        } else if (config == 102) {
            putInt("network", 4);
        } else {
            putInt("network", 0);
        }
        return this;
    }
}
