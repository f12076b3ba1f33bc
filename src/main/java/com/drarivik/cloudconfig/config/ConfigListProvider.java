/*
 * Looks up cloud config entries by function type and key, either as one value string or as a list
 * of ConfigInfo.
 */
package com.drarivik.cloudconfig.config;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;

import java.util.List;

public interface ConfigListProvider {

    /**
     * @return 获取cloudconfig的value值
     */
    public String getConfigValue(int funcType, String key);

    /**
     * @return 获取特定的configlist
     */
    public List<ConfigInfo> getConfigList(int funcType, String key);
}
