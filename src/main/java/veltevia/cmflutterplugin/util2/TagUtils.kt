package veltevia.cmflutterplugin.util2

/**
 * 扩展属性：获取类名
 */
val <T : Any> T.TAG: String
    get() = this.javaClass.simpleName
