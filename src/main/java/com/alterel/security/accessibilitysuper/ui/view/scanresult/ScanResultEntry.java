package com.alterel.security.accessibilitysuper.ui.view.scanresult;

/**
 * A scan result row built from a repair step: its 1-based index, the step's permission id (set
 * through setTimeout, as ActivityStep hands it out) and its title.
 */
public class ScanResultEntry extends ScanResultItem {
    private int index;
    private int timeout;
    private String title;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public int getType() {
        return timeout;
    }

    @Override
    public String getText() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
