/*
 * Lets PlayerControlView report when its overlay appears or hides and which button was pressed.
 */
package com.cm.gags.video.player;

public interface PlayerControlListener {
    void onControlsShown();
    void onUiAction(UiType uiType);
    void onControlsHidden();

    enum UiType {
        UI_TYPE_RESTART,
        UI_TYPE_PLAY,
        UI_TYPE_FULLSCREEN,
        UI_TYPE_SHARE
    }
}
