/*
 * Keeps the default item animations but makes row moves instant by giving them zero duration.
 */
package com.alterel.security.accessibilitysuper.ui.view.scanresult;

import android.support.v7.widget.DefaultItemAnimator;

public class ScanResultItemAnimator extends DefaultItemAnimator {

    @Override
    public long getMoveDuration() {
        return 0;
    }
}
