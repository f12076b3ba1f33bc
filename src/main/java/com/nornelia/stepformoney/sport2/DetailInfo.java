/*
 * Pairs a RunHistory record with a line string as the result type that queryDetail delivers. Both
 * values are set and read through plain accessors, and toString prints both.
 */
package com.nornelia.stepformoney.sport2;

import com.nornelia.stepformoney.cache.RunHistory;

public class DetailInfo {

    RunHistory runHistory;

    private String line;

    public RunHistory getRunHistory() {
        return runHistory;
    }

    public void setRunHistory( RunHistory runHistory) {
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
