/*
 * Supplies the "serial" domain's value from PermissionChecker.getSerial; no Context is needed.
 */
package com.umeng.deviceid;

import com.umeng.logging.PermissionChecker;

public class SerialProvider extends IdProvider {

    private static final String NAME = "serial";

    public SerialProvider() {
        super(NAME);
    }

    @Override
    public String fetch() {
        return PermissionChecker.getSerial();
    }
}
