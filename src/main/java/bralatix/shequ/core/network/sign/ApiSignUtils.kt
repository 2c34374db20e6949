/*
 * Each call creates its own Mac, so concurrent signing shares no MAC state.
 */
package bralatix.shequ.core.network.sign

import bralatix.shequ.BuildConfig
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** 签名结果：timestamp 为 Unix 秒，sign 为小写十六进制。两者都要作为表单字段一并上送。 */
data class ApiSignature(
    val timestamp: String,
    val sign: String,
)

/**
 * 接口签名：按调用方给出的字段顺序拼成 `k1=v1&k2=v2&...&timestamp=T`（值为 null 的字段不参与，
 * 也不上送），以 [BuildConfig.API_SIGN_SECRET_ENC] 原样的 UTF-8 字节为密钥做 HMAC-SHA256。
 * 后台用同样的方式校验。
 */
object ApiSignUtils {
    fun sign(fields: Map<String, String?>): ApiSignature {
        val timestamp = (System.currentTimeMillis() / 1000L).toString()
        // For fields {uid="7", token=null} at second T the message is "uid=7&timestamp=T"; an
        // empty map gives just "timestamp=T".
        val message = (fields.filterValues { it != null }.map { (key, value) -> "$key=$value" } + "timestamp=$timestamp")
            .joinToString("&")
        val mac = Mac.getInstance(ALGORITHM)
        mac.init(SecretKeySpec(BuildConfig.API_SIGN_SECRET_ENC.toByteArray(Charsets.UTF_8), ALGORITHM))
        val digest = mac.doFinal(message.toByteArray(Charsets.UTF_8))
        // Formatting a Byte with %02x treats it as unsigned, so every byte yields two digits and
        // the sign is always 64 characters.
        return ApiSignature(timestamp = timestamp, sign = digest.joinToString("") { "%02x".format(it) })
    }

    private const val ALGORITHM = "HmacSHA256"
}
