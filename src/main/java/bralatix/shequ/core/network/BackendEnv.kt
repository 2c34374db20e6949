package bralatix.shequ.core.network

/**
 * 后台环境配置：接口基址、站点根与公共参数 aid。
 */
object BackendEnv {
    /** 覆盖接口基地址的系统属性名（运行与测试时指向本机服务）。 */
    const val API_BASE_URL_PROPERTY = "happycommunity.api.base.url"

    /** 后台接口基地址（末尾带 `/`）：取系统属性 [API_BASE_URL_PROPERTY]，未设置时为默认地址。 */
    val API_BASE_URL: String
        get() = System.getProperty(API_BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }?.let { it.removeSuffix("/") + "/" }
            ?: "https://backend.service.example/"

    /** 内容站点根（无尾斜杠）。 */
    const val CONTENT_HOST = "https://backend.service.example"

    /** 后台接口根（无尾斜杠）。 */
    const val API_HOST = "https://backend.service.example"

    /** Web 业务域名根（带 scheme，无尾斜杠）。 */
    const val WEB_HOST = "https://site.portal.example"

    /** 后台接口公共参数 aid。 */
    const val APP_AID = "3"
}
