/*
 * Wraps the auth API calls (SMS send, captcha login, access-code login, logout, session check) so
 * each returns an AppResult instead of throwing. Thrown exceptions become Error carrying the
 * throwable, and responses whose code is not 1 become Error with the server msg or a fixed default
 * text. Logout and refresh read the token from AuthSessionStore, and refresh also rewrites or
 * clears that store. A successful sendOtp stamps the time that the countdown query reads. Every
 * string argument is sent as a text/plain request body.
 */
package bralatix.shequ.core.auth.data

import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.model.AuthApiResponseDto
import bralatix.shequ.core.auth.data.model.FastLoginDataDto
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.api.HappyCommunityApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.JsonElement
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class AuthRemoteRepository @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore
) {
    /**
     * Zero means no successful send in this instance yet. It is volatile because it is written
     * after a suspend call and may be read from another thread.
     */
    @Volatile
    private var lastOtpSentAtMs: Long = 0L

    suspend fun sendOtp(mobile: String): AppResult<Unit> {
        return runCatching { api.sendAppSms(mobile.toPlainPart()) }
            .fold(
                onSuccess = { dto ->
                    val result = dto.toUnitResult(defaultMessage = "短信发送失败")
                    if (result is AppResult.Success) {
                        // Only a confirmed send starts the countdown, so a failed request leaves
                        // the user free to retry at once.
                        lastOtpSentAtMs = System.currentTimeMillis()
                    }
                    result
                },
                onFailure = {
                    AppResult.Error(
                        message = it.message ?: "短信发送失败",
                        throwable = it
                    )
                }
            )
    }

    /**
     * Example with the default of 60: sent 15.4 s ago, elapsed truncates to 15, so 45 is returned.
     * After 60 s it returns 0, and a clock moved backwards is capped at totalSeconds.
     */
    fun getRemainingOtpCountdownSeconds(totalSeconds: Int = 60): Int {
        if (lastOtpSentAtMs <= 0L) {
            return 0
        }
        val elapsedSeconds = ((System.currentTimeMillis() - lastOtpSentAtMs) / 1000L).toInt()
        return (totalSeconds - elapsedSeconds).coerceIn(0, totalSeconds)
    }

    suspend fun loginWithCaptcha(
        mobile: String,
        captcha: String
    ): AppResult<FastLoginDataDto> {
        // A code of 1 with null data still ends as Error, so a Success always carries login data.
        return runCatching {
            api.fastLogin(
                mobile = mobile.toPlainPart(),
                captcha = captcha.toPlainPart()
            )
        }.fold(
            onSuccess = { dto ->
                val data = dto.data
                if (dto.code == 1 && data != null) {
                    AppResult.Success(data)
                } else {
                    AppResult.Error(
                        message = dto.msg?.takeIf { it.isNotBlank() } ?: "验证码登录失败"
                    )
                }
            },
            onFailure = {
                AppResult.Error(
                    message = it.message ?: "验证码登录失败",
                    throwable = it
                )
            }
        )
    }

    suspend fun loginWithAliyunAccessCode(
        mobile: String,
        accessCode: String
    ): AppResult<FastLoginDataDto> {
        // Same success rule as captcha login, but a blank mobile is passed as null instead of an
        // empty text part.
        return runCatching {
            api.verifyMobile(
                mobile.toOptionalPlainPart(),
                accessCode.toPlainPart()
            )
        }.fold(
            onSuccess = { dto ->
                val data = dto.data
                if (dto.code == 1 && data != null) {
                    AppResult.Success(data)
                } else {
                    AppResult.Error(
                        message = dto.msg?.takeIf { it.isNotBlank() } ?: "一键登录失败"
                    )
                }
            },
            onFailure = {
                AppResult.Error(
                    message = it.message ?: "一键登录失败",
                    throwable = it
                )
            }
        )
    }

    suspend fun logoutCurrentSession(): AppResult<Unit> {
        // Without a token there is nothing to send, so this reports success. The local session is
        // not cleared here or after the call.
        val token = authSessionStore.current().token
        if (token.isBlank()) {
            return AppResult.Success(Unit)
        }

        return runCatching { api.logout(token) }
            .fold(
                onSuccess = { dto -> dto.toUnitResult(defaultMessage = "退出登录失败") },
                onFailure = {
                    AppResult.Error(
                        message = it.message ?: "退出登录失败",
                        throwable = it
                    )
                }
            )
    }

    suspend fun refreshSessionFromCachedToken(): AppResult<Boolean> {
        val cachedSession = authSessionStore.current()
        val cachedToken = cachedSession.token
        // A missing token counts as logged out: session and binding are wiped, and the result is
        // Success(false), not Error.
        if (cachedToken.isBlank()) {
            authSessionStore.clearSession()
            authSessionStore.clearBinding()
            return AppResult.Success(false)
        }

        // A network failure returns Error without touching the store, so a transient outage keeps
        // the cached login.
        return runCatching { api.fetchUserInfo(cachedToken) }
            .fold(
                onSuccess = { dto ->
                    val userInfo = dto.data?.userInfo
                    if (dto.code == 1 && userInfo != null) {
                        // Blank or absent server mobile falls back to the cached number.
                        val mobile = userInfo.mobile
                            ?.takeIf { it.isNotBlank() }
                            ?: cachedSession.phoneNumber
                        // The cached token is known to be non-blank here, so it is kept. The
                        // refresh token prefers the cached value and falls back to the server's.
                        authSessionStore.saveLoginSession(
                            phoneNumber = mobile,
                            token = cachedToken.ifBlank { userInfo.token },
                            refreshToken = cachedSession.refreshToken.ifBlank { userInfo.refreshToken },
                            nickname = userInfo.nickname,
                            avatar = userInfo.avatar
                        )
                        AppResult.Success(true)
                    } else {
                        // A rejected token (code not 1, or no user info) clears local state and
                        // reports false rather than an error.
                        authSessionStore.clearSession()
                        authSessionStore.clearBinding()
                        AppResult.Success(false)
                    }
                },
                onFailure = {
                    AppResult.Error(
                        message = it.message ?: "校验登录态失败",
                        throwable = it
                    )
                }
            )
    }

    /**
     * Code 1 alone means success; any payload is ignored.
     */
    private fun AuthApiResponseDto<JsonElement>.toUnitResult(defaultMessage: String): AppResult<Unit> {
        return if (code == 1) {
            AppResult.Success(Unit)
        } else {
            AppResult.Error(msg?.takeIf { it.isNotBlank() } ?: defaultMessage)
        }
    }

    private fun String.toPlainPart(): RequestBody {
        return toRequestBody("text/plain".toMediaType())
    }

    private fun String.toOptionalPlainPart(): RequestBody? {
        return if (isBlank()) {
            null
        } else {
            toPlainPart()
        }
    }
}
