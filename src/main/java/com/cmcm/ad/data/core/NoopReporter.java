/*
 * Reporter that accepts every record call and does nothing with it; DefaultProvider installs it as
 * its reporter.
 */
package com.cmcm.ad.data.core;

import com.cmcm.ad.data.sdk.core.util.Checks;

public class NoopReporter implements Reporter {
    Logger logger = null;

    public NoopReporter(Logger logger) {
        Checks.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public void recordText(String key, String tag) {
    }

    @Override
    public void recordDetail(String key, String result, String adId) {

    }

    @Override
    public void recordPair(String key, String channel) {

    }

    @Override
    public void recordTriple(String key, String adId, String channel) {

    }

    @Override
    public void recordCount(String key, int count) {

    }

    @Override
    public void recordStatus(String key, int status, String event) {

    }
}
