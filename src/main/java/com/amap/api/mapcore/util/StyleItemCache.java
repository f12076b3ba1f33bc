/*
 * Keeps style items by integer key in a concurrent map. getValidItems filters out invalid items,
 * and the resulting array is kept so that getCachedItems can return it later without filtering
 * again.
 */
package com.amap.api.mapcore.util;

import com.autonavi.ae.gmap.style.StyleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StyleItemCache {
    private Map<Integer, StyleItem> itemMap = new ConcurrentHashMap<Integer, StyleItem>();
    private StyleItem[] cachedItems;
    private Object extra = null;

    public Map<Integer, StyleItem> getItemMap() {
        return itemMap;
    }

    public StyleItem[] getValidItems() {
        if (itemMap == null || itemMap.size() == 0) {
            return null;
        }

        List<StyleItem> validItemList = new ArrayList<StyleItem>();

        // Iteration over the concurrent map tolerates changes made by other threads while it runs.
        for (StyleItem item : itemMap.values()) {
            if (item.isValid()) {
                validItemList.add(item);
            }
        }

        int size = validItemList.size();
        // With no valid items, it returns null and leaves cachedItems holding the previous array.
        if (size > 0) {
            cachedItems = validItemList.toArray(new StyleItem[size]);
            return cachedItems;
        }
        else {
            return null;
        }
    }

    public StyleItem[] getCachedItems() {
        return cachedItems;
    }

    public Object getExtra() {
        return extra;
    }
}
