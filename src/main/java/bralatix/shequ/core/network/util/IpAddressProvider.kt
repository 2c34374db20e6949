/*
 * Holds a login IP and a public IP in @Volatile fields, so any thread reads the latest write.
 * getReportIp prefers the public IP. refreshPublicIp fetches it with its own plain OkHttpClient,
 * which has none of the injected client's interceptors, so aid is added to the form by hand.
 */
package bralatix.shequ.core.network.util

import bralatix.shequ.core.network.BackendEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 广告上报所用的 IP：优先取后台下发的出口 IP（api/index/common.html 的 site.client_ip），
 * 没有时取登录记录的 IP，都没有时为空串。
 */
object IpAddressProvider {
    @Volatile
    private var publicIp: String = ""

    @Volatile
    private var loginIp: String = ""

    private val client by lazy { OkHttpClient() }

    /**
     * When publicIp is blank the login value is returned; when both are blank the result is an
     * empty string.
     */
    fun getReportIp(): String = publicIp.ifBlank { loginIp }

    /** 同 [getReportIp]，供以属性方式读取的调用方使用。 */
    val reportIp: String
        @JvmName("reportIpValue") get() = getReportIp()

    fun updateLoginIp(ip: String) {
        if (ip.isNotBlank()) loginIp = ip.trim()
    }

    /** 空值忽略，保留已知的出口 IP。 */
    fun updatePublicIp(ip: String?) {
        if (!ip.isNullOrBlank()) publicIp = ip.trim()
    }

    /** 向后台重新查询出口 IP（网络切换后调用）；请求失败时抛出异常，已知 IP 不变。 */
    suspend fun refreshPublicIp() = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(BackendEnv.API_BASE_URL + "api/index/common.html")
            .post(FormBody.Builder().add("aid", BackendEnv.APP_AID).build())
            .build()
        // execute blocks, hence the IO dispatcher; a non-2xx reply is still parsed, and a body
        // that is not JSON throws from parseToJsonElement.
        val body = client.newCall(request).execute().use { it.body?.string().orEmpty() }
        // A missing data or site object, or a missing or null client_ip, ends as null, which
        // updatePublicIp ignores.
        val site = Json.parseToJsonElement(body).jsonObject["data"]?.let { it as? JsonObject }?.get("site") as? JsonObject
        updatePublicIp(site?.get("client_ip")?.jsonPrimitive?.contentOrNull)
    }
}
