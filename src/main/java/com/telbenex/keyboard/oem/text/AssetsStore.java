package com.telbenex.keyboard.oem.text;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.keyboard.oem.OemConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * OEM settings shipped in the asset "oem_cfg.ini": "[section]" lines open a section and
 * "key=value" lines fill it. Read once, on the first lookup; a missing asset holds no values.
 */
public class AssetsStore {

    private static final String ASSET_NAME = "oem_cfg.ini";

    private static final AssetsStore INSTANCE = new AssetsStore();

    private Map<String, Map<String, String>> sections;

    public static AssetsStore getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the section or key is missing.
     */
    public synchronized String getString(String section, String key) {
        if (sections == null) {
            sections = load(OemConfig.getDefaultProvider().getContext());
        }
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }

    private static Map<String, Map<String, String>> load(Context context) {
        Map<String, Map<String, String>> result = new HashMap<>();
        if (context == null) {
            return result;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(ASSET_NAME), "UTF-8"))) {
            Map<String, String> current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (TextUtils.isEmpty(line) || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    current = new HashMap<>();
                    result.put(line.substring(1, line.length() - 1).trim(), current);
                } else if (current != null && line.indexOf('=') > 0) {
                    int eq = line.indexOf('=');
                    current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
