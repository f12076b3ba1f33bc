package com.alterel.security.accessibilitysuper.modle.action.rule;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.modle.ConfigManager;
import com.alterel.security.accessibilitysuper.modle.PermissionRuleManager;
import com.alterel.security.accessibilitysuper.rules.RomInfoParser;

/**
 * After a download attempt, makes the rule holders read the files again: the downloaded copies
 * where they exist, else the bundled assets.
 */
public class FallbackRomLoader {

    public void load() {
        RomInfoParser parser = RomInfoParser.getInstance(AppContextHolder.getInstance().getAppContext());
        parser.reset();
        parser.refresh();
        PermissionRuleManager.getInstance().clear();
        ConfigManager.clearAll();
    }
}
