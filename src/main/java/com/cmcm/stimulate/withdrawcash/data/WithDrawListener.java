/*
 * Callback the withdraw dialog calls after a successful withdrawal to reload the screen.
 */
package com.cmcm.stimulate.withdrawcash.data;

public interface WithDrawListener {
    public void refreshActivity();
}
