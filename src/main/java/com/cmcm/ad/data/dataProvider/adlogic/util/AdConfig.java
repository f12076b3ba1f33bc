/*
 * Picks one of two fixed ids once, at class load, depending on ChannelUtils.isDefaultChannel(),
 * and offers a lazily built single instance that compares ids against that choice, so a channel
 * change later in the process is never seen.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

public class AdConfig {
    public static final String ACTIVE_ID;
    public static final int CONFIG_VERSION = 26;
    private static final String PRIMARY_ID = "3354108";
    private static final String SECONDARY_ID = "104198";
    private static final int DEFAULT_MODE = 0;
    private static final int MAX_COUNT = 10;

    static {

        boolean isDefaultProcuduct = ChannelUtils.isDefaultChannel();
        ACTIVE_ID = isDefaultProcuduct ? PRIMARY_ID : SECONDARY_ID;
    }

    private static AdConfig instance;

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                // The second null check stops a thread that waited on the lock from building
                // another instance after the first thread has finished.
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }
        return instance;
    }

    public boolean matchesActiveId(String id) {
        return ACTIVE_ID.equals(id);
    }

    private long updateTime;
    private long expireTime;
    private long cacheTime;
    private long startTime;
}
