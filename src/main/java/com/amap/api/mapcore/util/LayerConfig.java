/*
 * Describes a map layer by level, id set and names, and derives a numeric layer id and a key from
 * them in the constructor.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

public class LayerConfig {
    int level;
    int key;
    int[] ids;
    String name;
    String layerName;
    int layerId;
    String dataPath;

    public LayerConfig(int level, int[] ids, String name, String layerName, String dataPath) {
        this.level = level;
        this.ids = ids;
        this.name = name;
        this.layerName = layerName;
        this.dataPath = dataPath;

        // The name takes precedence over the layer name when it is set
        String n = name;
        if (TextUtils.isEmpty(n)) {
            n = layerName;
        }
        // Any name outside the six known ones keeps -1000; with an empty name and layerName
        // "water", the id becomes 1002.
        this.layerId = -1000;
        if ("regions".equals(n)) {
            this.layerId = 1001;
        }
        else if ("water".equals(n)) {
            this.layerId = 1002;
        }
        else if ("buildings".equals(n)) {
            this.layerId = 1003;
        }
        else if ("roads".equals(n)) {
            this.layerId = 1004;
        }
        else if ("labels".equals(n)) {
            this.layerId = 1005;
        }
        else if ("borders".equals(n)) {
            this.layerId = 1006;
        }

        // ids must be non-null. An array's hashCode is identity-based, so equal contents in two
        // arrays give different keys; level 3 adds 3000, and the int sum may wrap.
        this.key = level * 1000 + ids.hashCode();
    }
}
