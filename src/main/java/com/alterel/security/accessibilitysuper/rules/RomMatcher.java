/*
 * Identifies which ROM the device runs by testing rule sets loaded through RomInfoParser against
 * device properties. resolveRomId caches the id found by matchRomId and can report it together
 * with the rule-data version. matchRomId walks the ROM items and accepts the first whose every
 * feature passes matchRule. matchRule chooses the value source by key: 'ro.' keys read a system
 * property by reflection, SDK_INT compares numbers with compareInt, and other keys read Build
 * fields cached in buildProps, compared with compareText. The single instance keeps the first
 * Context it was given.
 */
package com.alterel.security.accessibilitysuper.rules;

import android.content.Context;
import android.os.Build;
import com.alterel.security.accessibilitysuper.util.SystemProperties;

import com.alterel.security.accessibilitysuper.report.ReportManager;
import com.alterel.security.accessibilitysuper.rules.model.FeatureList;
import com.alterel.security.accessibilitysuper.rules.model.RomInfo;
import com.alterel.security.accessibilitysuper.rules.model.RomItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RomMatcher {
    private static final String LOG_TAG = "RomInfoManager";

    private static final String PROP_PREFIX_RO = "ro.";
    /**
     * Returned when no rule set matches or no rule data is loaded; resolveRomId also treats it as
     * a signal to match again.
     */
    public static final int NO_ROM_ID = 902;

    private static final String OP_NOT_EQUAL = "ne";
    private static final String OP_EQUAL = "equal";

    private static final String OP_LESS = "less";
    private static final String OP_GREATER = "greater";
    /**
     * Integer operators compare the device value against the rule value: 'ge' passes when device
     * >= rule, 'le' when device <= rule, 'greater' and 'less' are strict.
     */
    private static final String OP_LESS_EQUAL = "le";
    private static final String OP_GREATER_EQUAL = "ge";
    private static final String OP_CONTAIN = "contain";

    /**
     * Text operators 'lfm' and 'rfm' both pass when the rule value occurs anywhere in the device
     * value, so on a match they behave like 'contain'.
     */
    private static final String OP_INDEX_OF = "lfm";
    private static final String OP_LAST_INDEX_OF = "rfm";

    private static RomMatcher instance;

    private Context context;

    private RomInfoParser ruleLoader;

    private int romId = NO_ROM_ID;
    private Map<String, String> buildProps = new HashMap<>();
    /**
     * Rule-data version from the last matchRomId call that found rule data; zero until then, or
     * when that data reports version 0.
     */
    private byte romType = 0;

    private static final String PROP_ID = "ID";
    private static final String PROP_DISPLAY = "DISPLAY";
    private static final String PROP_SDK_INT = "SDK_INT";
    private static final String PROP_RELEASE = "RELEASE";
    private static final String PROP_BRAND = "BRAND";
    private static final String PROP_PRODUCT = "PRODUCT";
    private static final String PROP_DEVICE = "DEVICE";
    private static final String PROP_MANUFACTURER = "MANUFACTURER";

    /**
     * Only the Context passed on the very first call is kept; later arguments are ignored.
     */
    public static RomMatcher getInstance(Context context) {
        if (instance == null) {
            instance = new RomMatcher(context);
        }

        return instance;
    }

    private RomMatcher(Context context) {
        this.context = context;
        this.ruleLoader = RomInfoParser.getInstance(context);
    }

    public synchronized int resolveRomId(boolean report) {
        // Matching repeats while no ROM matched or the rule version is still zero. Example: if the
        // first call finds id 5 with version 2, every later call returns 5 without reading the
        // rules again.
        if (this.romId == NO_ROM_ID || this.romType == 0) {
            this.romId = this.matchRomId();
        }

        if (report) {
            // The romType byte goes into the romfilever column of the ROM-match row.
            ReportManager.getInstance().reportRomMatch(this.romId, this.romType);
        }

        return this.romId;
    }

    /**
     * 遍历ROM匹配规则，返回第一个所有特征都匹配的ROM id
     *
     * @return ROM id，未匹配时为 NO_ROM_ID
     */
    public synchronized int matchRomId() {
        RomInfo romInfo = this.ruleLoader.getRomInfo();

        if (romInfo != null) {
            // romType is set as soon as rule data exists, even when no ROM item matches
            // afterwards.
            this.romType = (byte) romInfo.getVersion();

            Collection<RomItem> list = romInfo.getRomMap().values();

            // Items are tried in the iteration order of the ROM map's values and the first full
            // match wins, so overlapping rule sets resolve by that order.
            for (RomItem romItem : list) {
                if (romItem != null) {
                    FeatureList fl = romItem.getFeatureList();

                    if (fl != null) {
                        List<FeatureList.FeatureItem> fl2 = fl.getFeatureItems();

                        if (fl2 != null) {
                            // An empty feature list leaves this true, so such an item matches any
                            // device; null items or null lists are skipped instead.
                            Boolean isRomBingo = true;

                            for (FeatureList.FeatureItem it : fl2) {
                                // One failing feature rejects the item, and the remaining features
                                // are not evaluated.
                                if (!this.matchRule(it)) {
                                    // not match
                                    isRomBingo = false;
                                    break;
                                }
                            }

                            if (isRomBingo) {
                                return romItem.getRomId();
                            }
                        }
                    }
                }
            }

            return NO_ROM_ID;
        } else {
            return NO_ROM_ID;
        }
    }

    private boolean matchRule(FeatureList.FeatureItem rule) {
        boolean res = true;

        if (rule != null) {
            // The key decides the value source, for example 'ro.build.display.id' reads a system
            // property while 'BRAND' reads Build.BRAND from buildProps; the matching is
            // case-sensitive.
            if (rule.getKey().startsWith(PROP_PREFIX_RO)) {
                String sysPropVal = getSystemProperty(rule.getKey());
                res = compareText(rule.getValue(), sysPropVal, rule.getCondition());
            } else if (rule.getKey().equals("SDK_INT")) {
                int sdkInt = Build.VERSION.SDK_INT;

                try {
                    // A non-numeric rule value or a null condition throws, and the rule then
                    // counts as unmatched. Example: value '23' with condition 'ge' on SDK 28 gives
                    // 28 >= 23, so the rule passes.
                    res = compareInt(Integer.parseInt(rule.getValue()), sdkInt, rule.getCondition());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    res = false;
                }
            } else {
                try {
                    String sysPropVal = getBuildProperty(rule.getKey());
                    res = compareText(rule.getValue(), sysPropVal, rule.getCondition());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    res = false;
                }
            }
        } else {
            res = false;
        }

        return res;
    }

    /**
     * Applies only the SDK_INT comparison of matchRule: a non-null rule with any other key passes,
     * while a null rule fails.
     */
    private boolean checkSdkInt(FeatureList.FeatureItem rule) {
        boolean res = true;

        if (rule != null) {
            if (rule.getKey().equals("SDK_INT")) {
                int sdkInt = Build.VERSION.SDK_INT;

                try {
                    res = compareInt(Integer.parseInt(rule.getValue()), sdkInt, rule.getCondition());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    res = false;
                }
            }
        } else {
            res = false;
        }

        return res;
    }

    private boolean compareText(String para1, String para2, String behavior) {
        boolean res = true;

        // para1 is the rule value and para2 the device value; a null or empty value or operator
        // fails the rule, so a missing Build field or property never matches.
        if (para1 == null || para2 == null || behavior == null) {
            res = false;
        } else {
            // 参数有效性判断
            if ((!para1.isEmpty() && !para2.isEmpty() && !behavior.isEmpty())) {
                // Both sides are lower-cased, so rule 'miui' with 'contain' matches the device
                // value 'V12-MIUI'.
                String p1 = para1.toLowerCase();
                String p2 = para2.toLowerCase();

                // 'contain' is checked with equals, so it must be written in lower case, while the
                // other operators are compared ignoring case.
                if (behavior.equals(OP_CONTAIN)) {
                    res = p2.contains(p1);
                } else if (behavior.equalsIgnoreCase(OP_EQUAL)) {
                    res = p2.equals(p1);
                } else if (behavior.equalsIgnoreCase(OP_INDEX_OF)) {
                    int pos = p2.indexOf(p1);
                    if (pos < 0) {
                        res = false;
                    }
                } else if (behavior.equalsIgnoreCase(OP_NOT_EQUAL)) {
                    // 'ne' passes only when the rule value occurs nowhere in the device value, so
                    // 'ne' with 'abc' rejects 'xabcx' as well as 'abc'.
                    int pos = p2.indexOf(p1);
                    if (pos >= 0) {
                        res = false;
                    }
                } else if (behavior.equalsIgnoreCase(OP_LAST_INDEX_OF)) {
                    int pos = p2.lastIndexOf(p1);
                    if (pos < 0) {
                        res = false;
                    }
                } else {
                    res = false;
                }
            } else {
                res = false;
            }
        }

        return res;
    }

    private boolean compareInt(int para1, int para2, String behavior) {
        boolean res = true;

        // A null behavior throws here; both callers catch that exception and treat the rule as
        // failed.
        if (behavior.isEmpty()) {
            res = false;
        } else if (behavior.equals(OP_NOT_EQUAL)) {
            if (para2 == para1) {
                res = false;
            }
        } else if (behavior.equals(OP_EQUAL)) {
            if (para2 != para1) {
                res = false;
            }
        } else if (behavior.equals(OP_GREATER_EQUAL)) {
            if (para2 < para1) {
                res = false;
            }
        } else if (behavior.equals(OP_GREATER)) {
            if (para2 <= para1) {
                res = false;
            }
        } else if (behavior.equals(OP_LESS_EQUAL)) {
            if (para2 > para1) {
                res = false;
            }
        } else if (behavior.equals(OP_LESS)) {
            if (para2 >= para1) {
                res = false;
            }
        } else {
            // Unknown operators, including 'contain', 'lfm' and 'rfm', fail an integer rule.
            res = false;
        }

        return res;
    }

    public static String getSystemProperty(String propName) {
        String line = "";

        // Only 'ro.' keys are looked up; any other key yields an empty string.
        if (!propName.startsWith(PROP_PREFIX_RO)) {
            return line;
        }

        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method method = classType.getDeclaredMethod("get", new Class[]{
                    String.class
            });
            // get is static and the class has no public constructor, so no instance is made.
            line = (String) method.invoke(null, new Object[]{
                    propName
            });

            // An empty reading for any 'ro.' key is replaced by whatever the fallback lookup below
            // returns, so the rule is compared against that result instead of an empty string.
            if ("".equals(line)) {
                // 取不到时读取OPPO ROM版本属性
                final String UNKOWN = "unkonw";
                final String OPPO_ROM_ATTRIBUTE = "ro.build.version.opporom";
                line = SystemProperties.get(OPPO_ROM_ATTRIBUTE, UNKOWN);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return line;
    }

    private String getBuildProperty(String propName) {
        // Loaded lazily on first use and never refreshed afterwards.
        if (buildProps.isEmpty()) {
            loadBuildProperties();
        }

        String value = buildProps.get(propName);

        // Unknown keys become an empty string, which makes compareText fail the rule.
        if (value == null) {
            value = "";
        }

        return value;
    }

    private void loadBuildProperties() {
        String ver = "";

        try {
            ver = String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception ex) {
        }

        // Keys are the upper-case Build field names, so a rule key must match one exactly, e.g.
        // 'MANUFACTURER'. The SDK_INT entry is never read, because matchRule handles that key
        // before reaching buildProps.
        buildProps.put(PROP_BRAND, Build.BRAND);
        buildProps.put(PROP_DEVICE, Build.DEVICE);
        buildProps.put(PROP_DISPLAY, Build.DISPLAY);
        buildProps.put(PROP_ID, Build.ID);
        buildProps.put(PROP_MANUFACTURER, Build.MANUFACTURER);
        buildProps.put(PROP_RELEASE, Build.VERSION.RELEASE);
        buildProps.put(PROP_SDK_INT, ver);
        buildProps.put(PROP_PRODUCT, Build.PRODUCT);
    }
}
