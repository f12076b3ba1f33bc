package com.alterel.security.accessibilitysuper.ui.view.scanresult;

/**
 * One row of the scan result: a permission with its title and repair state.
 */
public abstract class ScanResultItem {
    public boolean progressing;
    public String sizeText;

    /**
     * The permission id of the row.
     */
    public abstract int getType();

    public abstract String getText();

    public abstract void setTitle(String title);

    public int getIcon() {
        return 0;
    }
}
