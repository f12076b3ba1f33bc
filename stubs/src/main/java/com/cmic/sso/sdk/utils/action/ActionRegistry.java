// Stand-in for the China Mobile one-key login SDK's registry of host button actions (view id name -> action).
package com.cmic.sso.sdk.utils.action;

import java.util.HashMap;

public final class ActionRegistry {
    private static final ActionRegistry INSTANCE = new ActionRegistry();
    private final HashMap<String, ClickAction> actions = new HashMap<String, ClickAction>();

    public static ActionRegistry getInstance() {
        return INSTANCE;
    }

    public HashMap<String, ClickAction> getActions() {
        return actions;
    }
}
