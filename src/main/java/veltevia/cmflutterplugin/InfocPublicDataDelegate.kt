package veltevia.cmflutterplugin

/**
 * INFOC 公参回调
 */
abstract class InfocPublicDataDelegate {
    /**
     * 获取 INFOC 公参
     * @return INFOC 公参字符串
     */
    abstract fun getPublicData(): String
}
