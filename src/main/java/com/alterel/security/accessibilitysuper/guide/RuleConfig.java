/*
 * Loads and holds the rule configuration for one guide mode. runCheck reports the mode, resolves
 * requestCode, and loads the ConfigManager record for that mode and code. The record is accepted
 * only if some of its ids equal the timeout of steps that PermissionRuleManager loads for the same
 * code. On a match the record's texts and id-keyed maps are copied into fields, retryCount and
 * waitSeconds are set, and three static strings shared by every instance are written. Until then
 * the text getters return null and getLabelCount returns 0.
 */
package com.alterel.security.accessibilitysuper.guide;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.report.ReportManager;
import com.alterel.security.accessibilitysuper.rules.RomMatcher;
import com.alterel.security.accessibilitysuper.modle.AccessibilityInternalSetting;
import com.alterel.security.accessibilitysuper.modle.ConfigManager;
import com.alterel.security.accessibilitysuper.modle.PermissionRuleManager;
import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleConfig {

    private String labelEnable;
    private String labelDisable;
    private String labelOpen;
    private String labelClose;
    private String labelBack;
    private String labelNext;
    private String labelConfirm;
    private String labelCancel;
    private String labelSkip;

    private String hintText;
    private String tipText;
    private String buttonText;
    private String titleText;
    private String descriptionText;
    private String messageText;
    private String actionText;
    private String packageName;
    private String className;

    /**
     * stores labels by id code.
     */
    private Map<Integer, String> labelsById;
    private Map<Integer, String> hintsById;
    private Map<Integer, String> titlesById;
    private Map<Integer, String> buttonsById;
    private Map<Integer, String> messagesById;

    /**
     * Static, so the last successful applyRecord in any instance sets them for all instances. They
     * stay empty strings until then.
     */
    public static String ruleVersion = "";
    public static String ruleSource = "";
    public static String ruleTimestamp = "";

    /**
     * Defaults kept when no record is accepted.
     */
    private int retryCount = 1;
    private int waitSeconds = 1;
    /**
     * 902 holds only until loadRequestCode replaces it with resolveRomId(false).
     */
    private int requestCode = 902;

    /**
     * Filled only through putCustomLabel. applyConfig does not touch it.
     */
    private HashMap<Integer, String> customLabels = new HashMap<Integer, String>();
    private AccessibilityInternalSetting internalSetting = new AccessibilityInternalSetting();

    /**
     * Steps whose timeout matched a record id, with the matching id at the same index in
     * matchedIds. This class never clears either list, so each runCheck on the same instance
     * appends to what earlier runs added.
     */
    public List<ActivityStep> matchedRules = new ArrayList<ActivityStep>();
    public List<Integer> matchedIds = new ArrayList<Integer>();

    public AccessibilityInternalSetting getInternalSetting() {
        return internalSetting;
    }

    public void putCustomLabel(int key, String value) {
        customLabels.put(key, value);
    }

    public HashMap<Integer, String> getCustomLabels() {
        return customLabels;
    }


    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Name of this guide: its mode, as the internal setting keeps it.
     */
    public String getName() {
        return getInternalSettingText();
    }

    /**
     * String form of the int mode stored by runCheck; for example, mode 3 gives "3".
     */
    public String getInternalSettingText() {
        return String.valueOf(internalSetting.getMode());
    }

    private void loadRequestCode() {
        // Uses the context AppContextHolder holds, which GuideController's constructor stores.
        requestCode = RomMatcher.getInstance(AppContextHolder.getInstance().getAppContext()).resolveRomId(false);
    }

    private void logAction(int mode, byte romId) {
        // Passes ReportManager.VERSION as the byte romId and the mode narrowed to a byte, so a
        // mode of 200 would arrive as -56.
        ReportManager.getInstance().init(AppContextHolder.getInstance().getAppContext(), romId, (byte) mode);
    }

    /**
     * Returns true only when the record loads and matchRules finds at least one step. A loaded
     * record whose ids match nothing leaves every text field, both counts and the static strings
     * unchanged.
     */
    private boolean applyRecord(int mode, int romId) {
        boolean loaded = false;
        ConfigManager loadRecord = ConfigManager.getOrCreate(mode, romId);
        if (loadRecord.load()) {
            final int[] ids = loadRecord.getIds();
            if (matchRules(ids)) {
                applyConfig(loadRecord);
                // The record's min and max version values serve as retry count and wait seconds.
                retryCount = loadRecord.getMinVersion();
                waitSeconds = loadRecord.getMaxVersion();
                // Written to static fields, so every RuleConfig instance sees these values.
                ruleVersion = loadRecord.getTitle();
                ruleTimestamp = loadRecord.getPriority();
                ruleSource = loadRecord.getKeyword();
                loaded = true;
            }
        }
        return loaded;
    }

    /**
     * For each record id, scans every loaded step and keeps those whose getTimeout equals it. One
     * id can therefore match several steps, and a repeated id adds the same step again; for
     * example, ids {5, 5} with one step of timeout 5 add that step twice and 5 twice. A null id
     * array or null step list gives false.
     */
    private boolean matchRules(int[] ids) {
        boolean match = false;
        if (ids != null) {
            PermissionRuleManager manager = PermissionRuleManager.getInstance();
            // Loads rules for requestCode, so loadRequestCode must run first, as runCheck orders
            // it.
            manager.loadRules(requestCode);
            List<ActivityStep> data = manager.getItems();
            if (data != null) {
                for (int id : ids) {
                    for (int i = 0; i < data.size(); i++) {

                        if (id == data.get(i).getTimeout()) {
                            matchedRules.add(data.get(i));
                            matchedIds.add(id);
                        }
                    }
                }
                // Tests the accumulated list, so leftovers from an earlier runCheck on this
                // instance can make this true even when the current ids match nothing.
                if (!matchedRules.isEmpty()) {
                    internalSetting.setItems(matchedRules);
                    match = true;
                }
            }
        }
        return match;
    }

    /**
     * Order matters: the mode is stored and requestCode resolved before applyRecord, because both
     * the record lookup and rule loading use that code.
     */
    public boolean runCheck(int mode) {
        logAction(mode, ReportManager.VERSION);

        internalSetting.setMode(mode);
        loadRequestCode();
        return applyRecord(mode, requestCode);
    }

    private void applyConfig(ConfigManager cfg) {

        // A null record changes nothing.
        if (cfg == null) return;

        /**
         * assign various labels
         */
        labelEnable = cfg.getHint();
        // Record getter names do not line up with field names: labelOpen comes from getClassName,
        // and className from getPriority, the same value applyRecord puts in ruleTimestamp. Trace
        // a text by this mapping, not by names.
        labelDisable = cfg.getDisplayName();
        labelOpen = cfg.getClassName();
        labelClose = cfg.getActionText();
        labelNext = cfg.getAlternateText();
        labelBack = cfg.getRawValue();
        labelConfirm = cfg.getShortText();
        labelCancel = cfg.getParentName();
        labelSkip = cfg.getSubtitle();
        hintText = cfg.getTitleText();
        tipText = cfg.getErrorMessage();
        buttonText = cfg.getUri();
        titleText = cfg.getMimeType();
        descriptionText = cfg.getTextColor();
        messageText = cfg.getConstText();
        actionText = cfg.getFinalText();
        packageName = cfg.getFloatText();
        className = cfg.getPriority();

        // The maps are assigned by reference and crossed: labelsById comes from
        // getDescriptionsById, titlesById from getLabelsById, and buttonsById from getHintsById.
        labelsById = cfg.getDescriptionsById();
        hintsById = cfg.getTitlesById();
        titlesById = cfg.getLabelsById();
        buttonsById = cfg.getHintsById();
        messagesById = cfg.getNamesById();

    }

    public String getLabelEnable() {
        return labelEnable;
    }

    public String getLabelOpen() {
        return labelOpen;
    }

    public String getLabelNext() {
        return labelNext;
    }

    public String getLabelConfirm() {
        return labelConfirm;
    }

    public String getHintText() {
        return hintText;
    }

    public String getTipText() {
        return tipText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabelBack() {
        return labelBack;
    }

    public String getLabelCancel() {
        return labelCancel;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getActionText() {
        return actionText;
    }

    public String getLabelDisable() {
        return labelDisable;
    }

    public String getLabelClose() {
        return labelClose;
    }

    public String getLabelSkip() {
        return labelSkip;
    }

    public String getLabel(int id) {
        // Null when no record was applied or the id has no entry; the int is boxed to Integer for
        // the lookup.
        return labelsById == null ? null : labelsById.get(id);
    }

    public String getHint(int id) {
        return hintsById == null ? null : hintsById.get(id);
    }

    public String getTitle(int id) {
        return titlesById == null ? null : titlesById.get(id);
    }

    public String getButton(int id) {
        return buttonsById == null ? null : buttonsById.get(id);
    }

    public String getMessage(int id) {
        return messagesById == null ? null : messagesById.get(id);
    }

    public String getClassName() {
        return className;
    }

    public int getLabelCount() {
        // 0 until a record has been applied.
        return labelsById == null ? 0 : labelsById.size();
    }


    public int getRetryCount() {
        // 1 unless a record was accepted, then the record's min version.
        return retryCount;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }
}
