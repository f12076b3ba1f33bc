package veltevia.cmflutterplugin.cubeconfig

import com.drarivik.cloudconfig.ipc.CloudConfigClient

/**
 * Cube config read through the config service (CloudConfigService), for processes that do not
 * hold the cache themselves. Gives the default while the service is not bound.
 */
object ConfigProvider {
    fun getString(funtype: Int, section: String, key: String, defValue: String): String =
        CloudConfigClient.getStringValue(funtype, section, key, defValue)

    fun getInt(funtype: Int, section: String, key: String, defValue: Int): Int =
        CloudConfigClient.getIntValue(funtype, section, key, defValue)

    fun getLong(funtype: Int, section: String, key: String, defValue: Long): Long =
        CloudConfigClient.getLongValue(funtype, section, key, defValue)

    fun getBoolean(funtype: Int, section: String, key: String, defValue: Boolean): Boolean =
        CloudConfigClient.getBooleanValue(funtype, section, key, defValue)

    fun getDouble(funtype: Int, section: String, key: String, defValue: Double): Double =
        CloudConfigClient.getDoubleValue(funtype, section, key, defValue)
}
