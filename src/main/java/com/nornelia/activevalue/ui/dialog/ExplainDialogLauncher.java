/*
 * Shows a new ExplainDialog only when ClickThrottle.tryAcquire returns true; calls it rejects show
 * nothing.
 */
package com.nornelia.activevalue.ui.dialog;

import android.content.Context;

import com.telbenex.keyboard.commonutils.ClickThrottle;

public class ExplainDialogLauncher {

    public static void showExplainDialog(Context context) {
        if (ClickThrottle.tryAcquire()) {
            ExplainDialog dialog = new ExplainDialog(context);
            dialog.show();
        }
    }

}
