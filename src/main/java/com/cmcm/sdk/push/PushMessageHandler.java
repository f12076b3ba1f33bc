/*
 * Routes an incoming push message by its head type and filters targeted messages against device
 * properties. handleMessage forwards mofang payloads as a package-local broadcast when
 * matchesRules accepts the head's conditions, drops arrive messages, and otherwise reports action
 * 4. matchesRules feeds locale, MCC, app version and OS version into checkRule. checkRule parses
 * each rule string into an operator and a comma-separated value list and dispatches to a language,
 * numeric or version check. compareInt and compareVersion handle the ordering operators.
 */
package com.cmcm.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.sdk.push.bean.PushMessageHead;
import com.cmcm.sdk.utils.DeviceInfo;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {

    public static void handleMessage(Context context, String text, PushMessageHead head,
                                     String source) {
        // A mofang message that fails the rules or has empty text falls through to the report
        // below instead of being broadcast.
        if ("mofang".equalsIgnoreCase(head.getType())) {
            if (matchesRules(context, head.getCond()) && !TextUtils.isEmpty(text)) {
                Intent intent = new Intent();
                intent.putExtra("data", text);
                // Setting the package keeps the broadcast inside this app.
                intent.setPackage(context.getPackageName());
                intent.setAction("com.cmcm.base.cube.action.push.data.receive");
                context.sendBroadcast(intent);
                return;
            }
        } else if ("arrive".equalsIgnoreCase(head.getType())) {
            return;
        }
        // Action 4 with type 0 is reported for every message not returned above.
        PushManager2.getInstance().sendReport(context, 4, head.getPushId(), head.getMsgId(),
                source, 0);
    }

    public static boolean matchesRules(Context context, JSONObject cond) {
        boolean result = true;
        // A null condition object accepts the message; otherwise every listed property must pass,
        // checked in order and stopping at the first failure. apkversion and versioncode both use
        // getAppVersion(context, false).
        if (cond != null) {
            result = checkRule(cond, DeviceInfo.getLocale(context), "lan")
                    && checkRule(cond, DeviceInfo.getMcc(context), "mcc")
                    && checkRule(cond, DeviceInfo.getAppVersion(context, false), "apkversion")
                    && checkRule(cond, DeviceInfo.getAppVersion(context, false), "versioncode")
                    && checkRule(cond, DeviceInfo.getAppVersion(context, true), "versionname")
                    && checkRule(cond, Build.VERSION.RELEASE, "osversion");
        }
        return result;
    }

    private static boolean checkRule(JSONObject cond, String value, String ruleName) {
        boolean result = true;
        // A missing or empty array for ruleName imposes no restriction.
        JSONArray array = cond.optJSONArray(ruleName);
        if (array != null && array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    String rule = array.getString(i);
                    // Each entry is an operator and a value list separated by a space, e.g. "in
                    // zh,en" gives condition in and values [zh, en]. Entries with fewer than two
                    // parts are skipped, and tokens after the second are ignored.
                    String[] rules = rule.split(" ");
                    if (rules.length >= 2) {
                        String condition = rules[0];
                        List<String> values = Arrays.asList(rules[1].split(","));
                        // All entries must pass: the first failing one returns false, and rule
                        // names outside this switch pass.
                        switch (ruleName) {
                            case "lan":
                                if (!checkLanguageRule(value, condition, values)) {
                                    return false;
                                }
                                break;
                            case "mcc":
                            case "versioncode":
                            case "apkversion":
                                if (!checkNumericRule(value, condition, values)) {
                                    return false;
                                }
                                break;
                            case "osversion":
                            case "versionname":
                                if (!checkVersionRule(value, condition, values)) {
                                    return false;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // An unreadable entry is logged and skipped, not counted as a failure.
                    e.printStackTrace();
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Equality counts an option as matching when it begins with the device value, e.g. value 10
     * matches option 10.0. A placeholder device value (null, unknown or PARAM_ERROR) matches an
     * option spelled null or empty. notin inverts both tests and passes when neither hits; other
     * operators compare against the first option with compareVersion.
     */
    private static boolean checkVersionRule(String text, String condition, List<String> options) {
        boolean result = true;
        if (condition.equals("in") || condition.equals("==") || condition.equals("=")) {
            for (String option : options) {
                if (option != null) {
                    if (option.startsWith(text)) {
                        return true;
                    } else if (!TextUtils.isEmpty(text)
                            && !"null".equalsIgnoreCase(text)
                            && !"unknown".equalsIgnoreCase(text)
                            && !"PARAM_ERROR".equalsIgnoreCase(text)) {
                        continue;
                    } else if (!"null".equalsIgnoreCase(option)
                            && !"empty".equalsIgnoreCase(option)) {
                        continue;
                    } else {
                        return true;
                    }
                }
            }
            result = false;
        } else if (condition.equals("notin") || condition.equals("!=")) {
            for (String option : options) {
                if (option != null) {
                    if (option.startsWith(text)) {
                        return false;
                    } else if (!TextUtils.isEmpty(text)
                            && !"null".equalsIgnoreCase(text)
                            && !"unknown".equalsIgnoreCase(text)
                            && !"PARAM_ERROR".equalsIgnoreCase(text)) {
                        continue;
                    } else if (!"null".equalsIgnoreCase(option)
                            && !"empty".equalsIgnoreCase(option)) {
                        continue;
                    } else {
                        return false;
                    }
                }
            }
        } else {
            // Ordering operators such as >= 8.0 use only the first option.
            String option = options.get(0);
            result = compareVersion(text, condition, option);
        }
        return result;
    }

    private static boolean checkNumericRule(String text, String condition, List<String> options) {
        boolean result = true;
        if (condition.equals("in") || condition.equals("==") || condition.equals("=")) {
            // An exact string match wins first; otherwise the value is parsed, falling back to 0
            // when it is not a number.
            if (options.contains(text)) {
                return true;
            }
            int val = 0;
            try {
                val = Integer.parseInt(text);
            } catch (Exception ignored) {

            }
            if (!TextUtils.isEmpty(text)
                    && !"null".equalsIgnoreCase(text)
                    && !"unknown".equalsIgnoreCase(text)
                    && !"PARAM_ERROR".equalsIgnoreCase(text)) {
                // e.g. value 0460 parses to 460 and matches option 460 even though the strings
                // differ.
                for (String op : options) {
                    // a non-numeric option counts as a match
                    if (!isInteger(op) || val == Integer.parseInt(op)) {
                        return true;
                    }
                }
            } else {
                // A placeholder device value matches only an option spelled null or empty.
                for (String op : options) {
                    if ("null".equalsIgnoreCase(op) || "empty".equalsIgnoreCase(op)) {
                        return true;
                    }
                }
            }

            result = false;
        } else if (condition.equals("notin") || condition.equals("!=")) {
            // notin passes only when the value is not listed and every option is numeric and
            // differs from the parsed value; any non-numeric option fails it.
            if (!options.contains(text)) {
                if (!TextUtils.isEmpty(text)
                        && !"null".equalsIgnoreCase(text)
                        && !"unknown".equalsIgnoreCase(text)
                        && !"PARAM_ERROR".equalsIgnoreCase(text)) {
                    int val = 0;
                    try {
                        val = Integer.parseInt(text);
                    } catch (Exception ignored) {

                    }
                    for (String op : options) {
                        if (isInteger(op) && val != Integer.parseInt(op)) {

                        } else {
                            return false;
                        }
                    }
                } else {
                    // A placeholder value fails notin when null or empty is listed.
                    for (String op : options) {
                        if ("null".equalsIgnoreCase(op) || "empty".equalsIgnoreCase(op)) {
                            return false;
                        }
                    }
                }
                result = true;
            } else {
                result = false;
            }
        } else {
            // Ordering operators use the first option only, and a non-numeric option leaves the
            // result true. e.g. >= 120 with value 125 gives compareInt(125, ">=", 120) = true.
            String option = options.get(0);
            int sourceVal = 0;
            try {
                sourceVal = Integer.parseInt(text);
            } catch (Exception ignored) {

            }
            int targetVal = 0;
            if (isInteger(option)) {
                targetVal = Integer.parseInt(option);
                result = compareInt(sourceVal, condition, targetVal);
            }
        }
        return result;
    }

    /**
     * Language values match an option by case-insensitive equality, by starting with it (zh_CN
     * matches zh) or, for options beginning with an underscore, by ending with it (zh_CN matches
     * _cn). notin fails on any such match; other operators always pass.
     */
    private static boolean checkLanguageRule(String text, String condition, List<String> options) {
        boolean result = true;
        if (condition.equals("in") || condition.equals("==") || condition.equals("=")) {
            for (String option : options) {
                if (option != null) {
                    if (option.equalsIgnoreCase(text)) {
                        return true;
                    } else if (text.toLowerCase().startsWith(option.toLowerCase())) {
                        return true;
                    } else if (option.startsWith("_") && text.toLowerCase().endsWith(option
                            .toLowerCase())) {
                        return true;
                    }
                }
            }
            result = false;
        } else if (condition.equals("notin") || condition.equals("!=")) {
            for (String option : options) {
                if (option != null) {
                    if (option.equalsIgnoreCase(text)) {
                        return false;
                    } else if (text.toLowerCase().startsWith(option.toLowerCase())) {
                        return false;
                    } else if (option.startsWith("_") && text.toLowerCase().endsWith(option
                            .toLowerCase())) {
                        return false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Operators other than the four orderings return true.
     */
    private static boolean compareInt(int valueOfCond, String condition, int targetVal) {
        boolean result;
        switch (condition) {
            case ">":
                result = (valueOfCond > targetVal);
                break;
            case ">=":
                result = (valueOfCond >= targetVal);
                break;
            case "<":
                result = (valueOfCond < targetVal);
                break;
            case "<=":
                result = (valueOfCond <= targetVal);
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Accepts an optional sign followed by digits; null or empty returns false.
     */
    private static boolean isInteger(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    private static boolean compareVersion(String valueOfCond, String cond, String target) {
        if (valueOfCond == null || target == null) {
            throw new RuntimeException("版本号不能为空");
        }
        boolean result = true;
        // Segments are compared numerically in pairs up to the shorter length, and the first
        // difference decides: 2.3 against 2.10 gives 3 - 10 = -7, so < holds.
        String[] sourceVersionArr = valueOfCond.split("\\.");
        String[] targetVersionArr = target.split("\\.");

        int minLen = Math.min(sourceVersionArr.length, targetVersionArr.length);
        int eval = 0;
        for (int i = 0; i < minLen; i++) {
            String sourceVal = sourceVersionArr[i];
            String targetVal = targetVersionArr[i];
            if (isInteger(sourceVal) && isInteger(targetVal)) {
                int sourceInt = Integer.parseInt(sourceVal);
                int targetInt = Integer.parseInt(targetVal);
                if (sourceInt != targetInt) {
                    eval = sourceInt - targetInt;
                    break;
                }
            } else {
                // A non-numeric segment before any difference makes the comparison pass whatever
                // the operator.
                return result;
            }
        }
        // When all shared segments are equal, segment count decides, so 1.2.1 is greater than 1.2
        // (eval 1).
        if (eval == 0) {
            eval = sourceVersionArr.length - targetVersionArr.length;
        }
        switch (cond) {
            case ">":
                result = eval > 0;
                break;
            case ">=":
                result = eval >= 0;
                break;
            case "<":
                result = eval < 0;
                break;
            case "<=":
                result = eval <= 0;
                break;
            // Unknown operators leave the result true.
            default:
                break;
        }
        return result;
    }
}
