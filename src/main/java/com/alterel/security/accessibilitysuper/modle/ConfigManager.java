package com.alterel.security.accessibilitysuper.modle;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.rules.RuleConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The guide record of one mode on one ROM, from rules_config.json (downloaded) or the bundled
 * permission/rules_config.json: the permission ids to repair, the retry count ("min_version") and
 * wait seconds ("max_version"), the accessibility service class ("title"), its settings title
 * ("priority") and summary ("keyword"), and the texts. A ROM without a record of its own uses the
 * mode's record with rom_id 0.
 */
public class ConfigManager {

    private static final String CONFIG_FILE = "rules_config.json";
    private static final Map<String, ConfigManager> RECORDS = new HashMap<>();

    private final int mode;
    private final int romId;
    private JSONObject record;

    private ConfigManager(int mode, int romId) {
        this.mode = mode;
        this.romId = romId;
    }

    public static synchronized ConfigManager getOrCreate(int mode, int romId) {
        String key = mode + ":" + romId;
        ConfigManager manager = RECORDS.get(key);
        if (manager == null) {
            manager = new ConfigManager(mode, romId);
            RECORDS.put(key, manager);
        }
        return manager;
    }

    /**
     * Drops the cached records, so the next load reads the files again.
     */
    public static synchronized void clearAll() {
        RECORDS.clear();
    }

    /**
     * False when the files hold no record for this mode.
     */
    public boolean load() {
        if (record != null) {
            return true;
        }
        JSONObject root = RuleFileReader.read(AppContextHolder.getInstance().getAppContext(),
                CONFIG_FILE, RuleConstants.FILE_RULES_CONFIG);
        if (root == null) {
            return false;
        }
        JSONArray items = root.optJSONArray(RuleConstants.KEY_RULE_ITEMS);
        JSONObject fallback = null;
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null || item.optInt(RuleConstants.KEY_TYPE, -1) != mode) {
                continue;
            }
            int rom = item.optInt(RuleConstants.KEY_ROM_ID, 0);
            if (rom == romId) {
                record = item;
                return true;
            } else if (rom == 0) {
                fallback = item;
            }
        }
        record = fallback;
        return record != null;
    }

    public int[] getIds() {
        JSONArray ids = record == null ? null : record.optJSONArray("ids");
        if (ids == null) {
            return null;
        }
        int[] result = new int[ids.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.optInt(i);
        }
        return result;
    }

    public int getMinVersion() {
        return record.optInt("min_version", 1);
    }

    public int getMaxVersion() {
        return record.optInt("max_version", 1);
    }

    private String text(String key) {
        if (record == null) {
            return null;
        }
        JSONObject texts = record.optJSONObject("texts");
        if (texts != null && texts.has(key)) {
            return texts.optString(key);
        }
        return record.has(key) ? record.optString(key) : null;
    }

    private HashMap<Integer, String> map(String key) {
        JSONObject obj = record == null ? null : record.optJSONObject(key);
        if (obj == null) {
            return null;
        }
        HashMap<Integer, String> result = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            try {
                result.put(Integer.parseInt(k), obj.optString(k));
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    public String getTitle() { return text("title"); }
    public String getPriority() { return text("priority"); }
    public String getKeyword() { return text("keyword"); }
    public String getHint() { return text("hint"); }
    public String getDisplayName() { return text("display_name"); }
    public String getClassName() { return text("class_name"); }
    public String getActionText() { return text("action_text"); }
    public String getAlternateText() { return text("alternate_text"); }
    public String getRawValue() { return text("raw_value"); }
    public String getShortText() { return text("short_text"); }
    public String getParentName() { return text("parent_name"); }
    public String getSubtitle() { return text("subtitle"); }
    public String getTitleText() { return text("title_text"); }
    public String getErrorMessage() { return text("error_message"); }
    public String getUri() { return text("uri"); }
    public String getMimeType() { return text("mime_type"); }
    public String getTextColor() { return text("text_color"); }
    public String getConstText() { return text("const_text"); }
    public String getFinalText() { return text("final_text"); }
    public String getFloatText() { return text("float_text"); }

    public HashMap<Integer, String> getDescriptionsById() { return map("descriptions_by_id"); }
    public HashMap<Integer, String> getTitlesById() { return map("titles_by_id"); }
    public HashMap<Integer, String> getLabelsById() { return map("labels_by_id"); }
    public HashMap<Integer, String> getHintsById() { return map("hints_by_id"); }
    public HashMap<Integer, String> getNamesById() { return map("names_by_id"); }
}
