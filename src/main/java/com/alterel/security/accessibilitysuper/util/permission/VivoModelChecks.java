package com.alterel.security.accessibilitysuper.util.permission;

import android.os.Build;

public class VivoModelChecks {

    public static boolean isVivo() {
        return (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("vivo"))
                || (Build.BRAND != null && Build.BRAND.equalsIgnoreCase("vivo"));
    }
}
