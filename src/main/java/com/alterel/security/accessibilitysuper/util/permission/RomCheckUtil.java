package com.alterel.security.accessibilitysuper.util.permission;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.rules.RomMatcher;

/**
 * Whether the accessibility switch of this app can be opened directly: on ROMs the rules know and
 * that are not one of the vendor ROMs that hide the settings fragment.
 */
public class RomCheckUtil {

    public static boolean isSpecialRom() {
        return RomPermissionUtil.isMiui() || RomPermissionUtil.isVivo() || VivoModelChecks.isVivo();
    }

    public static boolean isSupportedRom() {
        return RomMatcher.getInstance(AppContextHolder.getInstance().getAppContext()).resolveRomId(false)
                != RomMatcher.NO_ROM_ID;
    }
}
