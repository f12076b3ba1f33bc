/*
 * Callback with one no-argument method, invoked to signal that a device login succeeded.
 */
package com.cmcm.cn.loginsdk.login2;

public interface DeviceLoginListener {
    public void deviceLoginSuccess();
}
