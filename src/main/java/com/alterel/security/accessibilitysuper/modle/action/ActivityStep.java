package com.alterel.security.accessibilitysuper.modle.action;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.util.PermissionHelper;

import java.io.Serializable;
import java.util.List;

/**
 * One permission a ROM's rules can repair: its permission id (read through getTimeout, as the
 * callers do), texts, the settings screen and the clicks that switch it on.
 */
public class ActivityStep implements Serializable {
    private final int id;
    private final String title;
    private final String summary;
    private final int priority;
    private final IntentSpec intentSpec;
    private final List<ActionSpec> actions;

    public ActivityStep(int id, String title, String summary, int priority, IntentSpec intentSpec, List<ActionSpec> actions) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.priority = priority;
        this.intentSpec = intentSpec;
        this.actions = actions;
    }

    /**
     * The permission id of this step (1 float window, 32 lock-screen display, 100 background pop-up...).
     */
    public int getTimeout() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getPriority() {
        return priority;
    }

    public IntentSpec getIntentSpec() {
        return intentSpec;
    }

    /**
     * Null when the rules give no clicks for this step: it can only be opened by hand.
     */
    public List<ActionSpec> getActions() {
        return actions;
    }

    /**
     * Whether the permission of this step is granted now.
     */
    public boolean isEnabled() {
        return PermissionHelper.checkPermission(AppContextHolder.getInstance().getAppContext(), id, 3) == 3;
    }

    @Override
    public String toString() {
        return "ActivityStep{" + id + " " + title + "}";
    }
}
