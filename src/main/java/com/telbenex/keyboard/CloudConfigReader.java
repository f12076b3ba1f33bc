package com.telbenex.keyboard;

import com.drarivik.cloudconfig.ipc.CloudConfigClient;

/**
 * Reads cloud values from the cloud config service (CloudConfigClient), which answers the default
 * while it is not bound.
 */
class CloudConfigReader implements CloudValues.Reader {

    @Override
    public String getString(int typeId, String group, String key, String defaultValue) {
        return CloudConfigClient.getStringValue(typeId, group, key, defaultValue);
    }

    @Override
    public int getInt(int typeId, String group, String key, int defaultValue) {
        return CloudConfigClient.getIntValue(typeId, group, key, defaultValue);
    }

    @Override
    public long getLong(int typeId, String group, String key, long defaultValue) {
        return CloudConfigClient.getLongValue(typeId, group, key, defaultValue);
    }

    @Override
    public boolean getBoolean(int typeId, String group, String key, boolean defaultValue) {
        return CloudConfigClient.getBooleanValue(typeId, group, key, defaultValue);
    }

    @Override
    public double getDouble(int typeId, String group, String key, double defaultValue) {
        return CloudConfigClient.getDoubleValue(typeId, group, key, defaultValue);
    }
}
