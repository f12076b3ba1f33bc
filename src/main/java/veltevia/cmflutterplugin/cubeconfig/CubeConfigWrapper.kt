package veltevia.cmflutterplugin.cubeconfig

import veltevia.cmflutterplugin.CmFlutterPlugin
import com.drarivik.cloudconfig.deepcloudconfig.ConfigCache

/**
 * CubeConfig 统一封装类
 * 
 * 特性：
 * 1. 自动根据开关选择 Cache 或 Provider
 * 2. 统一的类型分发逻辑
 * 3. 异常保护，出错时返回默认值
 */
object CubeConfigWrapper {
    
    /**
     * 根据类型自动调用对应的 CubeConfig 方法
     * 会自动使用 CubeSettings 配置选择 Cache 或 Provider
     * 
     * @param funtype 功能类型
     * @param section 配置段名
     * @param key 配置键名
     * @param defValue 默认值
     * @param T 返回值类型（自动推断）
     * @return 配置值，如果出错或类型不支持则返回默认值
     */
    fun <T> getCubeConfig(funtype: Int, section: String, key: String, defValue: T): T {
        return try {
            @Suppress("UNCHECKED_CAST")
            when {
                CmFlutterPlugin.cubeSettings.getSettings().isEnabled() -> {
                    // 从 Cache 读取
                    when (defValue) {
                        is String -> ConfigCache.getString(funtype, section, key, defValue) as T
                        is Int -> ConfigCache.getInt(funtype, section, key, defValue) as T
                        is Long -> ConfigCache.getLong(funtype, section, key, defValue) as T
                        is Boolean -> ConfigCache.getBoolean(funtype, section, key, defValue) as T
                        is Double -> ConfigCache.getDouble(funtype, section, key, defValue) as T
                        else -> defValue
                    }
                }
                else -> {
                    // 从 Provider 读取
                    when (defValue) {
                        is String -> ConfigProvider.getString(funtype, section, key, defValue) as T
                        is Int -> ConfigProvider.getInt(funtype, section, key, defValue) as T
                        is Long -> ConfigProvider.getLong(funtype, section, key, defValue) as T
                        is Boolean -> ConfigProvider.getBoolean(funtype, section, key, defValue) as T
                        is Double -> ConfigProvider.getDouble(funtype, section, key, defValue) as T
                        else -> defValue
                    }
                }
            }
        } catch (e: Exception) {
            defValue
        }
    }
}
