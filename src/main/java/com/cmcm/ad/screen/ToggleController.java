/*
 * Resets a toggle or switches its mode, returning the affected SettingsController.
 */
package com.cmcm.ad.screen;

public interface ToggleController {
    void reset();
    SettingsController setMode(boolean flag);
}
