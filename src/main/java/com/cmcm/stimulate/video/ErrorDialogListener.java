/*
 * Callbacks for the error dialog's close and more-tasks buttons.
 */
package com.cmcm.stimulate.video;

public interface ErrorDialogListener {
    void onCloseClick();

    void onMoreTaskClick();
}
