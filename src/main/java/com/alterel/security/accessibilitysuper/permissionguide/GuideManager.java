/*
 * Keeps one process-wide registry of guide items by integer id, reached through a lazily created
 * singleton. Puts and gets lock on the map itself, so callers on different threads share one
 * table.
 */
package com.alterel.security.accessibilitysuper.permissionguide;

import java.util.HashMap;
import java.util.Map;

public class GuideManager {

    private static GuideManager instance;

    private GuideManager() {}

    public static GuideManager getInstance() {
        if (instance == null) {
            synchronized (GuideManager.class) {
                if (instance == null) {
                    instance = new GuideManager();
                }
            }
        }
        return instance;
    }

    /**
     * Putting an id again replaces the earlier item, and an id never put returns null.
     */
    private Map<Integer, GuideItem> items = new HashMap<>();

    public void putItem(int ID, GuideItem item) {
        synchronized (items) {
            items.put(ID, item);
        }
    }

    public GuideItem getItem(int ID) {
        synchronized (items) {
            return items.get(ID);
        }
    }
}
