package com.cm.gags.common.file;

/**
 * The video module's debug switch: when on, video titles and images are logged and the parser
 * script may be loaded from the Download folder. Off unless a tester turns it on.
 */
public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private volatile boolean enabled;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
