/*
 * Toggle-result callback, plus int states: idle 0, running 1, done 2.
 */
package com.alterel.security.accessibilitysuper.dangerouspermissions.common;

/**
 * 开关回调接口
 */
public interface ToggleListener {

    int STATE_IDLE = 0;
    int STATE_RUNNING = 1;
    int STATE_DONE = 2;

    void onToggled(boolean isNeedGuide);
}
