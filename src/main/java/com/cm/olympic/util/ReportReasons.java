/*
 * Holds a fixed set of five report-reason labels in an eagerly created singleton. getReasons hands
 * out the same mutable list on every call, so any change a caller makes is seen by all later
 * callers.
 */
package com.cm.olympic.util;

import java.util.ArrayList;

public class ReportReasons {

    private static final ReportReasons INSTANCE = new ReportReasons();
    private ArrayList<String> unusedReasons;
    private ArrayList<String> reasons;

    private ReportReasons() {
        unusedReasons = new ArrayList<String>();
        reasons = new ArrayList<String>();

        reasons.add("低俗暴力");
        reasons.add("不实信息");
        reasons.add("看过了");
        reasons.add("不感兴趣");
        reasons.add("其它");
    }

    public static ReportReasons getInstance() {
        return INSTANCE;
    }

    public ArrayList<String> getReasons() {
        return reasons;
    }
}
