package bralatix.shequ.core.auth.aliyun

/**
 * Outcome of the number-auth page: Success carries the access code the backend verifies.
 */
sealed class AliyunOneTapLoginResult {
    data class Success(val token: String) : AliyunOneTapLoginResult()
    data object Cancelled : AliyunOneTapLoginResult()
    data class Failed(val message: String) : AliyunOneTapLoginResult()
}
