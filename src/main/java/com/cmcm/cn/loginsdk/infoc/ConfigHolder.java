package com.cmcm.cn.loginsdk.infoc;

/**
 * Holds the settings of one infoc reporter (its format/control files, batch bounds and intervals).
 */
public class ConfigHolder {

    public interface Config {
        String getFormatFileName();

        String getControlFileName();

        String getFmtFileName();

        String getCtrlFileName();

        String getSoPath();

        String getSoNamePrefix();

        String getConfigKeyName();

        int getMaxBatchSize();

        int getMinBatchSize();

        int getShortInterval();

        int getLongInterval();

        String getDefaultChannel();

        String getHostPrefix();
    }
}
