/*
 * Resolves the flag from persisted preferences and uses the in-memory AppGlobals flag only when
 * nothing is stored under the key; StoreHolder must already hold a store.
 */
package com.cmcm.cmgame.util;

public class GodsVisionUtil {

    //是否开启上帝视角标识名
    private static final String KEY_IN_GODS_VISION = "in_gods_vision";

    /**
     * 是否开启上帝视角
     */
    public static boolean isInGodsVision() {
        return PrefsUtil.getBoolean(KEY_IN_GODS_VISION, AppGlobals.getInGodsVision());
    }
}
