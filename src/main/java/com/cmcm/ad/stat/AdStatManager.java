package com.cmcm.ad.stat;

import com.cmcm.ad.stat.report.AdReporter;

/**
 * Holds the reporter that ad views send their view and click actions to.
 */
public class AdStatManager {

    private static final AdStatManager INSTANCE = new AdStatManager();

    private final AdReporter reporter = new AdReporter();

    public static AdStatManager getInstance() {
        return INSTANCE;
    }

    public AdReporter getReporter() {
        return reporter;
    }
}
