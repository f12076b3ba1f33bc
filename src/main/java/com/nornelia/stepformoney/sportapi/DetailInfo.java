/*
 * Holds the result that SportApi.fetchDetail delivers: a RunHistory and a string line, with plain
 * getters and setters and a toString that lists both fields.
 */
package com.nornelia.stepformoney.sportapi;

import com.nornelia.stepformoney.cache.RunHistory;

public class DetailInfo {
    /**
     * This field is package-private, unlike line, so other sportapi classes can set it without the
     * setter.
     */
    RunHistory runHistory;
    private String line;

    public RunHistory getRunHistory() {
        return runHistory;
    }

    public void setRunHistory(RunHistory runHistory) {
        this.runHistory = runHistory;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return "DetailInfo{" +
                "runHistory=" + runHistory +
                ", line='" + line + '\'' +
                '}';
    }
}
