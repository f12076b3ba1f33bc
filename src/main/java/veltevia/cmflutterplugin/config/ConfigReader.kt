/*
 * Reads one typed value from cloud-config JSON, and the runtime type of the default selects the
 * String, Int, Long or Boolean reader. Any exception, including a missing config or JSON that
 * fails to parse, returns the default. findConfigInfo picks which ConfigInfo to parse.
 */
package veltevia.cmflutterplugin.config

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo
import com.drarivik.cloudconfig.deepcloudconfig.ConfigManager
import org.json.JSONObject

object ConfigReader {

    fun <T> getValue(projectId: Int, section: String, key:String, defaultValue: T): T {
        try {
            val info = findConfigInfo(projectId, section, key)
            val obj = JSONObject(info.getData())
            return when (defaultValue) {
                is String -> obj.optString(key, defaultValue as String).run { this as T }
                is Int -> obj.optInt(key, defaultValue as Int).run { this as T }
                is Long -> obj.optLong(key, defaultValue as Long).run { this as T }
                is Boolean -> {
                    // Only the string "0" gives false, so a missing key gives true whatever the
                    // default is, because optString returns "" for it.
                    if (obj.optString(key) == "0") false as T else true as T
                }
                else -> defaultValue
            }
        } catch (e: Exception) {
            return defaultValue
        }
    }

    private fun findConfigInfo(projectId: Int, section: String, key: String): ConfigInfo {
        val infos: List<ConfigInfo> = ConfigManager.getInstance().getConfigInfos(projectId, section)
            ?: throw Exception("No config")
        // An empty list is treated like a missing one, and getValue then returns the default.
        if (infos.size <= 0) {
            throw Exception("No config")
        }
        // Only when there are several entries is each one scanned for the key; a single entry is
        // returned without that check.
        if (infos.size > 1) {
            for (info in infos) {
                val obj = JSONObject(info.getData())
                if (obj.has(key)) {
                    return info
                }
            }
        }
        // With several entries and none holding the key, the first is used.
        return infos[0]
    }

}
