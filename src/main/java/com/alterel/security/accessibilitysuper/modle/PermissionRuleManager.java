package com.alterel.security.accessibilitysuper.modle;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.modle.action.ActionSpec;
import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;
import com.alterel.security.accessibilitysuper.modle.action.IntentSpec;
import com.alterel.security.accessibilitysuper.rules.RomMatcher;
import com.alterel.security.accessibilitysuper.rules.RuleConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The repair steps of a ROM, from permission_rules.json (downloaded) or the bundled
 * permission/action_info_data.json. A ROM without rules of its own gets those of
 * RomMatcher.NO_ROM_ID. Steps keep the file's order.
 */
public class PermissionRuleManager {

    private static PermissionRuleManager instance;
    private List<ActivityStep> items = new ArrayList<>();
    private int loadedRomId = -1;

    public static synchronized PermissionRuleManager getInstance() {
        if (instance == null) {
            instance = new PermissionRuleManager();
        }
        return instance;
    }

    /**
     * Forgets what was loaded, so the next loadRules reads the files again.
     */
    public synchronized void clear() {
        loadedRomId = -1;
        items = new ArrayList<>();
    }

    public synchronized void loadRules(int romId) {
        if (romId == loadedRomId) {
            return;
        }
        List<ActivityStep> result = new ArrayList<>();
        JSONObject root = RuleFileReader.read(AppContextHolder.getInstance().getAppContext(),
                RuleConstants.PermissionFileConfig.RULES_FILE, RuleConstants.FILE_ACTION_INFO);
        if (root != null) {
            JSONArray roms = root.optJSONArray(RuleConstants.KEY_ROM_ITEMS);
            JSONObject own = findRom(roms, romId);
            if (own == null) {
                own = findRom(roms, RomMatcher.NO_ROM_ID);
            }
            if (own != null) {
                JSONArray rules = own.optJSONArray(RuleConstants.KEY_RULE_ITEMS);
                for (int i = 0; rules != null && i < rules.length(); i++) {
                    result.add(parseStep(rules.optJSONObject(i)));
                }
            }
        }
        items = result;
        loadedRomId = romId;
    }

    public synchronized List<ActivityStep> getItems() {
        return items;
    }

    private static JSONObject findRom(JSONArray roms, int romId) {
        for (int i = 0; roms != null && i < roms.length(); i++) {
            JSONObject rom = roms.optJSONObject(i);
            if (rom != null && rom.optInt(RuleConstants.KEY_ROM_ID, -1) == romId) {
                return rom;
            }
        }
        return null;
    }

    private static ActivityStep parseStep(JSONObject rule) {
        JSONObject intent = rule.optJSONObject("intent");
        IntentSpec intentSpec = intent == null ? null : new IntentSpec(
                intent.optString(RuleConstants.KEY_ACTION, null),
                intent.optString(RuleConstants.KEY_PACKAGE, null),
                intent.optString(RuleConstants.KEY_ACTIVITY, null),
                intent.optString(RuleConstants.KEY_DATA, null));
        List<ActionSpec> actions = null;
        JSONArray actionItems = rule.optJSONArray(RuleConstants.KEY_ACTION_ITEMS);
        if (actionItems != null) {
            actions = new ArrayList<>();
            for (int i = 0; i < actionItems.length(); i++) {
                JSONObject a = actionItems.optJSONObject(i);
                List<String> texts = new ArrayList<>();
                JSONArray findTexts = a.optJSONArray(RuleConstants.KEY_FIND_TEXTS);
                for (int j = 0; findTexts != null && j < findTexts.length(); j++) {
                    texts.add(findTexts.optString(j));
                }
                actions.add(new ActionSpec(texts,
                        a.optString(RuleConstants.KEY_CLASS_NAME, null),
                        a.optString(RuleConstants.KEY_BEHAVIOR, "click"),
                        a.has(RuleConstants.KEY_CORRECT_STATUS) ? a.optString(RuleConstants.KEY_CORRECT_STATUS) : null,
                        a.optInt(RuleConstants.KEY_SCROLL_TIMES, 0),
                        a.optInt(RuleConstants.KEY_PARENT_DEEP, 0),
                        a.optLong(RuleConstants.KEY_NEED_WAIT_TIME, 3000L)));
            }
        }
        return new ActivityStep(rule.optInt(RuleConstants.KEY_ID),
                rule.optString(RuleConstants.KEY_TITLE, ""),
                rule.optString(RuleConstants.KEY_DESCRIBE, ""),
                rule.optInt(RuleConstants.KEY_PRIORITY, 0),
                intentSpec, actions);
    }
}
