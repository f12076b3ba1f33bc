package com.alterel.security.accessibilitysuper.modle.action;

import java.io.Serializable;
import java.util.List;

/**
 * One click of a step: the texts that locate the node, the widget class of the node to operate,
 * the action name (see RuleConstants.ACTION_FLAGS), the checked state the widget must end in
 * (null for none), how often to scroll while looking, and how long to wait for it.
 */
public class ActionSpec implements Serializable {
    private final List<String> findTexts;
    private final String className;
    private final String action;
    private final String correctStatus;
    private final int scrollTimes;
    private final int parentDeep;
    private final long waitTimeMs;

    public ActionSpec(List<String> findTexts, String className, String action, String correctStatus,
                      int scrollTimes, int parentDeep, long waitTimeMs) {
        this.findTexts = findTexts;
        this.className = className;
        this.action = action;
        this.correctStatus = correctStatus;
        this.scrollTimes = scrollTimes;
        this.parentDeep = parentDeep;
        this.waitTimeMs = waitTimeMs;
    }

    public List<String> getFindTexts() {
        return findTexts;
    }

    public String getClassName() {
        return className;
    }

    public String getAction() {
        return action;
    }

    public String getCorrectStatus() {
        return correctStatus;
    }

    public int getScrollTimes() {
        return scrollTimes;
    }

    public int getParentDeep() {
        return parentDeep;
    }

    public long getWaitTimeMs() {
        return waitTimeMs;
    }
}
