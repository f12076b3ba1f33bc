/*
 * Shared constants for the rule engine: paths of the JSON rule files, the JSON field names the
 * parsers read, step, status, mode and priority codes, and a lookup from lower-case action names
 * to AccessibilityNodeInfo action ids. Several key constants hold the same string, so different
 * names read the same JSON field.
 */
package com.alterel.security.accessibilitysuper.rules;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.HashMap;
import java.util.Map;

public class RuleConstants {
    public static final int FLAG_ENABLED = 1;

    /**
     * The ROM rule file path has no 'permission/' directory, unlike the other five paths here.
     */
    public static final String FILE_RULES_CONFIG = "permission/rules_config.json";
    public static final String FILE_PROCESS_INFO = "permission/process_info_data.json";
    public static final String FILE_ACTION_INFO = "permission/action_info_data.json";
    public static final String FILE_INTENT_INFO = "permission/intent_info_data.json";
    public static final String FILE_ROM_INFO = "rom_info_data.json";
    public static final String FILE_APP_INFO = "permission/app_info_data.json";

    // action名称到AccessibilityNodeInfo动作的映射
    public static final Map<String, Integer> ACTION_FLAGS = new HashMap<>();
    static {
        // The map is filled only on API 16 and later; on older systems it stays empty and every
        // lookup returns null. Keys are lower case, for example 'longclick' maps to
        // ACTION_LONG_CLICK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ACTION_FLAGS.put("click", AccessibilityNodeInfo.ACTION_CLICK);
            ACTION_FLAGS.put("select", AccessibilityNodeInfo.ACTION_SELECT);
            ACTION_FLAGS.put("focus", AccessibilityNodeInfo.ACTION_FOCUS);
            ACTION_FLAGS.put("clearfocus", AccessibilityNodeInfo.ACTION_CLEAR_FOCUS);
            ACTION_FLAGS.put("clearselection", AccessibilityNodeInfo.ACTION_CLEAR_SELECTION);
            ACTION_FLAGS.put("longclick", AccessibilityNodeInfo.ACTION_LONG_CLICK);
            ACTION_FLAGS.put("accessibilityfocus", AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
            ACTION_FLAGS.put("clearaccessibilityfocus", AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
        }
    }

    // json tag
    public static final String KEY_ROM_ITEMS = "rom_items";

    /**
     * KEY_FEATURE_LIST and KEY_FEATURE_ITEMS hold the same string, as do KEY_CONDITION and
     * KEY_RULE_CONDITION, so either name of a pair reads the same field.
     */
    public static final String KEY_ROM_ID = "rom_id";
    public static final String KEY_FEATURE_LIST = "feature_items";
    public static final String KEY_DATA = "data";
    public static final String KEY_ID = "id";
    public static final String KEY_DESCRIBE = "describe";
    public static final String KEY_CONDITION = "condition";
    public static final String KEY_TYPE = "type";
    public static final String KEY_VERSION = "version";
    public static final String KEY_PACKAGE = "package";

    public static final String KEY_PKG_NAME = "pkg_name";

    public static final int MODE_ONCE = 1;
    public static final int MODE_REPEAT = 2;

    public static final String KEY_PROCESS_ITEMS = "process_items";

    public static final String KEY_ACTION_ID = "action_id";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ACTIVITY = "activity";
    public static final String KEY_FEATURE_ITEMS = "feature_items";
    public static final String KEY_RELATION = "relation";
    public static final String KEY_EXTRA = "extra";

    /**
     * KEY_ENTRY_KEY equals KEY_MAP_KEY and KEY_ENTRY_VALUE equals KEY_MAP_VALUE, so either name
     * reads the same field.
     */
    public static final String KEY_ENTRY_KEY = "key";
    public static final String KEY_ENTRY_VALUE = "value";
    public static final String KEY_ALLOW_SKIP = "allow_skip";

    /**
     * Step codes run from 3 to 7 with no gaps.
     */
    public static final int STEP_WAIT = 3;
    public static final int STEP_CLICK = 4;
    public static final int STEP_SCROLL = 5;
    public static final int STEP_INPUT = 6;

    public static final int STEP_BACK = 7;
    public static final String KEY_INTENT_ITEMS = "intent_items";
    public static final String KEY_INTENT_ID = "intent_id";

    public static final String KEY_TITLE = "title";

    public static final String KEY_ACTION_ITEMS = "action_items";

    public static final String KEY_LOCATE_NODE = "locate_node";

    public static final String KEY_ID_NAME = "id_name";

    public static final String KEY_FIND_TEXTS = "find_texts";

    public static final String KEY_MAP_KEY = "key";

    public static final String KEY_ROM_NAME = "rom_name";

    public static final String KEY_APP_NAME = "app_name";

    public static final String KEY_MAP_VALUE = "value";

    public static final String KEY_APP = "app";

    public static final String KEY_APP_ID = "app_id";

    public static final String KEY_CORRECT_TEXT = "correct_text";

    public static final String KEY_CORRECT_STATUS = "correct_status";

    public static final String KEY_SCROLL_TIMES = "scroll_times";

    public static final String KEY_OPERATION_NODE = "operation_node";

    public static final String KEY_IDENTIFY_NODE = "identify_node";

    public static final String KEY_PACKAGE1 = "package1";

    public static final String KEY_PACKAGE2 = "package2";

    /**
     * GROUP_101 and STATUS_FAILED are both 101, so a bare value cannot tell the two apart; the
     * field it came from must decide.
     */
    public static final int GROUP_101 = 101;

    public static final String KEY_PRIORITY = "priority";

    public static final String KEY_RULE_ITEMS = "rule_items";

    public static final String KEY_ITEM_INDEX = "item_index";

    public static final String KEY_CHECK_NODE = "check_node";

    public static final String KEY_PARENT_DEEP = "parent_deep";

    public static final String KEY_RULE_CONDITION = "condition";

    public static final String KEY_SCROLL_NODE = "scroll_node";

    public static final String KEY_ROM = "rom";

    public static final String KEY_APP_ITEMS = "app_items";

    public static final String KEY_PROCESS_ID = "process_id";

    public static final String KEY_BEHAVIOR = "behavior";

    /**
     * OP_EQUALS is '=', which RomMatcher does not accept: it expects 'equal', and both its text
     * and integer comparisons fail on '='.
     */
    public static final String OP_EQUALS = "=";

    public static final int STATUS_FAILED = 101;

    public static final int STATUS_TIMEOUT = 102;

    public static final String KEY_CHILD_INDEX = "child_index";

    /**
     * Priorities rise from PRIORITY_LOW at 2 to PRIORITY_TOP at 7; no level 0 or 1 is defined
     * here.
     */
    public static final int PRIORITY_LOW = 2;

    public static final int PRIORITY_MEDIUM = 3;

    public static final int	PRIORITY_HIGH = 4;

    public static final int PRIORITY_URGENT = 5;

    public static final int PRIORITY_MAX = 6;

    public static final int PRIORITY_TOP = 7;

    public static final String KEY_CLASS_NAME = "class_name";

    public static final String KEY_NEED_WAIT_TIME = "need_wait_time";

    public static final String KEY_NEED_WAIT_WINDOW = "need_wait_window";

    /**
     * These inner classes are not static, but their compile-time String constants are still read
     * as RuleConstants.PermissionFileConfig.RULES_FILE without any instance.
     */
    public class PermissionFileConfig {
        public static final String RULES_FILE = "permission_rules.json";
        public static final String PROCESS_FILE = "permission_process.json";
        public static final String ACTION_FILE = "permission_action.json";
        public static final String PERMISSION_FILE = "cm_cn_permission.json";
        public static final String INTENT_FILE = "permission_intent.json";
        public static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";
        public static final String GOOGLE_PHOTOS_PACKAGE = "com.google.android.apps.photos";
    }

    public class BroadcastConfig {
        public static final String AUTO_REPLY_NOTIFY_KEY = "broadcast_notify_auto_reply";
    }
}
