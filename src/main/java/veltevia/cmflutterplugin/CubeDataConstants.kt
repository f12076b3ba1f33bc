package veltevia.cmflutterplugin

/**
 * Cube DataChanged 相关常量
 */

/** Cube 配置变更广播 Action */
const val CUBE_DATA_CHANGED_ACTION = "com.drarivik.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange"
