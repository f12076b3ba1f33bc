package com.telbenex.keyboard;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigCache;
import com.drarivik.cloudconfig.ipc.CloudConfigClient;

import veltevia.cmflutterplugin.CmFlutterPlugin;

/**
 * Reads cloud values: in the main process, which fetches and holds the cube config, from its cache
 * (as CubeConfigWrapper does); elsewhere from the cloud config service (CloudConfigClient), which
 * answers the default while it is not bound.
 */
class CloudConfigReader implements CloudValues.Reader {

    private static boolean mainProcess() {
        return CmFlutterPlugin.cubeSettings.getSettings().isEnabled();
    }

    @Override
    public String getString(int typeId, String group, String key, String defaultValue) {
        return mainProcess() ? ConfigCache.getString(typeId, group, key, defaultValue) : CloudConfigClient.getStringValue(typeId, group, key, defaultValue);
    }

    @Override
    public int getInt(int typeId, String group, String key, int defaultValue) {
        return mainProcess() ? ConfigCache.getInt(typeId, group, key, defaultValue) : CloudConfigClient.getIntValue(typeId, group, key, defaultValue);
    }

    @Override
    public long getLong(int typeId, String group, String key, long defaultValue) {
        return mainProcess() ? ConfigCache.getLong(typeId, group, key, defaultValue) : CloudConfigClient.getLongValue(typeId, group, key, defaultValue);
    }

    @Override
    public boolean getBoolean(int typeId, String group, String key, boolean defaultValue) {
        return mainProcess() ? ConfigCache.getBoolean(typeId, group, key, defaultValue) : CloudConfigClient.getBooleanValue(typeId, group, key, defaultValue);
    }

    @Override
    public double getDouble(int typeId, String group, String key, double defaultValue) {
        return mainProcess() ? ConfigCache.getDouble(typeId, group, key, defaultValue) : CloudConfigClient.getDoubleValue(typeId, group, key, defaultValue);
    }
}
