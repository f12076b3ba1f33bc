/*
 * Adapts the ad SDK's ValueProvider to the CubeConfigWrapper singleton. Each typed getter passes
 * type, module, key and default on unchanged, and Java overload resolution picks the wrapper
 * method that matches the default's static type. No value is cached here, so every call reaches
 * the wrapper.
 */
package com.cmcm.stepformoney.business.ad.sdk;

import veltevia.cmflutterplugin.cubeconfig.CubeConfigWrapper;
import com.cmcm.ad.model.setting.ValueProvider;

public class CubeConfigProvider implements ValueProvider {

    @Override
    public int getInt(int type, String module, String key, int defValue) {
        return CubeConfigWrapper.INSTANCE.getCubeConfig(type, module, key, defValue);
    }

    @Override
    public long getLong(int type, String module, String key, long defValue) {
        return CubeConfigWrapper.INSTANCE.getCubeConfig(type, module, key, defValue);
    }

    @Override
    public double getDouble(int type, String module, String key, double defValue) {
        return CubeConfigWrapper.INSTANCE.getCubeConfig(type, module, key, defValue);
    }

    @Override
    public String getString(int type, String module, String key, String defValue) {
        return CubeConfigWrapper.INSTANCE.getCubeConfig(type, module, key, defValue);
    }

    @Override
    public boolean getBoolean(int type, String module, String key, boolean defValue) {
        return CubeConfigWrapper.INSTANCE.getCubeConfig(type, module, key, defValue);
    }

    /**
     * No generic method calls are handled; it always returns null.
     */
    @Override
    public Object invokeMethod(Object... objects) {
        return null;
    }
}
