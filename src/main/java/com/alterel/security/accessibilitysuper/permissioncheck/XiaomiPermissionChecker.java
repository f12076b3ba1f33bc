package com.alterel.security.accessibilitysuper.permissioncheck;

import android.content.Context;

/**
 * MIUI keeps "show on lock screen" under op 10020 and "start in background" under op 10021.
 */
public class XiaomiPermissionChecker extends BasePermissionChecker {

    public static final int OP_SHOW_WHEN_LOCKED = 10020;
    public static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    public XiaomiPermissionChecker(Context context) {
        super(context);
    }

    @Override
    protected int mapOp(int opCode) {
        switch (opCode) {
            case 46:
                return OP_SHOW_WHEN_LOCKED;
            case 43:
                return OP_BACKGROUND_START_ACTIVITY;
            default:
                return opCode;
        }
    }
}
