/*
 * Standalone listener, not an IDialogCallback, for show, back, give-up, watch-video and close
 * events.
 */
package com.cmcm.stimulate.dialog.listener;

public interface StepExchangeDialogListener {
    void onDialogShow();

    void onBack();

    void onGiveUp();

    void onWatchVideo();

    void onClose();
}
