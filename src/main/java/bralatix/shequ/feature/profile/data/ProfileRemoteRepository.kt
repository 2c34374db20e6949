/*
 * Wraps the community API's profile, wallet, withdrawal, upload and site-config endpoints and
 * turns each response into an AppResult. Most methods read the token from AuthSessionStore first
 * and return an error without any network call when it is blank; the common-config, startup-image,
 * WeChat-openid and news-detail calls send a null token instead, and the ID-card fetch returns an
 * empty success. Each API call runs inside runCatching, so a thrown exception becomes
 * AppResult.Error carrying the throwable, while a response whose code is not 1 becomes an Error
 * with the server msg or a fixed fallback text. Some successful responses are also written into
 * the session store, IpAddressProvider, PanglePlayletConfig or MoneyFeatureGate. Form fields go
 * out as text/plain bodies built by the file-level helpers, and the private extensions at the end
 * map DTOs to domain models and display strings.
 */
package bralatix.shequ.feature.profile.data

import android.util.Log

import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.model.AuthApiResponseDto
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.core.network.util.IpAddressProvider
import bralatix.shequ.core.pangle.MoneyFeatureGate
import bralatix.shequ.core.pangle.PanglePlayletConfig
import bralatix.shequ.feature.pangle.data.model.PangleCommonDataDto
import bralatix.shequ.feature.pangle.data.model.StartupImageDataDto
import bralatix.shequ.feature.profile.data.model.ProfileAccountLogDataDto
import bralatix.shequ.feature.profile.data.model.ProfileIdcardDataDto
import bralatix.shequ.feature.profile.data.model.ProfileMentorDataDto
import bralatix.shequ.feature.profile.data.model.ProfileNewsDetailDataDto
import bralatix.shequ.feature.profile.data.model.ProfileUserInfoDto
import bralatix.shequ.feature.profile.domain.model.ProfileMentorInfo
import bralatix.shequ.feature.profile.domain.model.ProfileNewsDetail
import bralatix.shequ.feature.profile.domain.model.ProfileUserInfo
import bralatix.shequ.feature.profile.domain.model.ProfileWalletRecord

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Keeps no mutable state of its own: every value worth keeping is written to authSessionStore or
 * to the global config objects, so the injected singleton can be shared across screens.
 */
@Singleton
class ProfileRemoteRepository @Inject constructor(
    private val api: HappyCommunityApi,
    private val authSessionStore: AuthSessionStore,
) {
    /**
     * Besides returning the mapped profile, a successful call rewrites the stored login session,
     * the cached user info and the login IP. The token and refresh token keep their current values
     * and fall back to the server's only when blank. The phone number works the other way round:
     * the server mobile wins unless it is blank. For example, a current token "abc" with a server
     * token "xyz" stays "abc", while a blank stored phone number with a server mobile "138..."
     * becomes the server value.
     */
    suspend fun fetchUserInfo(): AppResult<ProfileUserInfo> {
        val currentSession = authSessionStore.current()
        val token = currentSession.token
        // This guard recurs in most methods below: a blank token yields the not-logged-in error
        // and no request is made.
        if (token.isBlank()) {
            Log.w(LOG_TAG, "fetchUserInfo skipped: token is blank")
            return AppResult.Error("未登录")
        }

        Log.d(LOG_TAG, "fetchUserInfo request")

        // fold is inline, so each `return` inside its lambdas exits fetchUserInfo itself rather
        // than the lambda. Every method in this class uses the same early-return pattern.
        return runCatching { api.fetchUserInfo(token = token) }
            .fold(
                onSuccess = { response ->
                    Log.d(
                        LOG_TAG,
                        "fetchUserInfo response code=${response.code} msg=${response.msg} userInfo=${response.data?.userInfo}",
                    )

                    if (response.code != 1 || response.data == null) {
                        // A code other than 1 and a null data both count as failure. In that case
                        // nothing is written to the session, and a blank msg is replaced by the
                        // fixed fallback.
                        return AppResult.Error(response.msg.ifBlank { "获取用户资料失败" })
                    }

                    val userInfo = response.data.userInfo
                    val mapped = userInfo.toDomain()
                    authSessionStore.saveLoginSession(
                        token = currentSession.token.ifBlank { userInfo.token },
                        refreshToken = currentSession.refreshToken.ifBlank { userInfo.refreshToken },
                        phoneNumber = mapped.mobile.ifBlank { currentSession.phoneNumber },
                        nickname = mapped.nickname,
                        avatar = mapped.avatarUrl,
                    )
                    authSessionStore.updateCachedUserInfo(mapped)
                    IpAddressProvider.updateLoginIp(userInfo.lastLoginIp)
                    AppResult.Success(mapped)
                },
                onFailure = { error ->
                    Log.e(LOG_TAG, "fetchUserInfo failed: ${error.message}", error)
                    AppResult.Error(error.message ?: "获取用户资料失败", error)
                },
            )
    }

    /**
     * Works when logged out, because a blank token is sent as null. The response goes through
     * toPlazaTextsResult, which applies the site config as a side effect before it decides whether
     * the call succeeded.
     */
    suspend fun fetchBenefitPlazaTexts(): AppResult<Map<String, List<String>>> {
        return runCatching {
            api.fetchCommonConfig(
                token = authSessionStore.current().token.ifBlank { null },
            )
        }.fold(
            onSuccess = { response ->
                response.toPlazaTextsResult()
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "fetchBenefitPlazaTexts failed: ${error.message}", error)
                AppResult.Error(error.message ?: "获取福利场文案失败", error)
            },
        )
    }

    /**
     * A successful call always returns a non-null DTO: a null data becomes a default
     * StartupImageDataDto. The customer-service WeChat id is stored only when non-blank, and the
     * rules only when the rules object is present, so absent values leave earlier stored values
     * untouched.
     */
    suspend fun fetchStartupImage(): AppResult<StartupImageDataDto> {
        return runCatching {
            api.fetchStartupImage(
                token = authSessionStore.current().token.ifBlank { null },
            )
        }.fold(
            onSuccess = { response ->
                if (response.code != 1) {
                    // On a code other than 1 the session store is not touched.
                    return AppResult.Error(response.msg.ifBlank { "获取启动页失败" })
                }
                val data = response.data ?: StartupImageDataDto()
                Log.d(
                    LOG_TAG,
                    "fetchStartupImage success open=${data.open} image=${data.image}",
                )
                data.site?.kefuWx?.takeIf { it.isNotBlank() }?.let(authSessionStore::updateKefuWx)
                data.site?.rules?.let { rules ->
                    authSessionStore.updateRules(
                        pointsRule = rules.pointsRule,
                        moneyRule = rules.moneyRule,
                    )
                }
                AppResult.Success(data)
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "fetchStartupImage failed: ${error.message}", error)
                AppResult.Error(error.message ?: "获取启动页失败", error)
            },
        )
    }

    /**
     * Maps the mentor DTO to its domain model only after the token guard and the code check.
     */
    suspend fun fetchMentorInfo(): AppResult<ProfileMentorInfo> {
        val currentSession = authSessionStore.current()
        val token = currentSession.token
        if (token.isBlank()) {
            Log.w(LOG_TAG, "fetchMentorInfo skipped: token is blank")
            return AppResult.Error("未登录")
        }

        return runCatching {
            api.fetchMentor(token = token)
        }.fold(
            onSuccess = { response ->
                if (response.code != 1 || response.data == null) {
                    // Unlike the other methods, the server msg is returned without a fallback, so
                    // this error text can be blank.
                    return AppResult.Error(response.msg)
                }
                AppResult.Success(response.data.toDomain())
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "fetchMentorInfo failed: ${error.message}", error)
                AppResult.Error(error.message ?: "获取导师失败", error)
            },
        )
    }

    /**
     * Delegates response handling to toTotalResult, so a successful response that lacks data or
     * total yields 0.
     */
    suspend fun fetchIntegralRightsTotal(): AppResult<Int> {
        val currentSession = authSessionStore.current()
        val token = currentSession.token
        if (token.isBlank()) {
            Log.w(LOG_TAG, "fetchIntegralRightsTotal skipped: token is blank")
            return AppResult.Error("未登录")
        }

        return runCatching {
            api.fetchIntegralLogTotal(token = token)
        }.fold(
            onSuccess = { response -> response.toTotalResult(defaultMessage = "获取积分权益失败") },
            onFailure = { error ->
                Log.e(LOG_TAG, "fetchIntegralRightsTotal failed: ${error.message}", error)
                AppResult.Error(error.message ?: "获取积分权益失败", error)
            },
        )
    }

    /**
     * Mirrors fetchIntegralRightsTotal against the balance-log endpoint, with its own fallback
     * text.
     */
    suspend fun fetchBalanceRightsTotal(): AppResult<Int> {
        val currentSession = authSessionStore.current()
        val token = currentSession.token
        if (token.isBlank()) {
            Log.w(LOG_TAG, "fetchBalanceRightsTotal skipped: token is blank")
            return AppResult.Error("未登录")
        }

        return runCatching {
            api.fetchBalanceLogTotal(token = token)
        }.fold(
            onSuccess = { response -> response.toTotalResult(defaultMessage = "获取现金权益失败") },
            onFailure = { error ->
                Log.e(LOG_TAG, "fetchBalanceRightsTotal failed: ${error.message}", error)
                AppResult.Error(error.message ?: "获取现金权益失败", error)
            },
        )
    }

    /**
     * Pages start at 1 and default to WALLET_LOG_PAGE_SIZE items. The call goes to the same
     * endpoint as fetchIntegralRightsTotal, but here page and limit are sent as extra form parts
     * and the list is mapped instead of the total.
     */
    suspend fun fetchIntegralRecords(
        page: Int = 1,
        limit: Int = WALLET_LOG_PAGE_SIZE,
    ): AppResult<List<ProfileWalletRecord>> {
        val currentSession = authSessionStore.current()
        val token = currentSession.token
        if (token.isBlank()) {
            Log.w(LOG_TAG, "fetchIntegralRecords skipped: token is blank")
            return AppResult.Error("未登录")
        }

        // The page and limit numbers are sent as their decimal text, for example page 2 goes out
        // as "2".
        return runCatching {
            api.fetchIntegralLogTotal(
                token = token,
                page = page.toString().toPlainPart(),
                limit = limit.toString().toPlainPart(),
            )
        }.fold(
            onSuccess = { response ->
                if (response.code != 1) {
                    // A missing data or list on code 1 gives an empty list, not an error.
                    return AppResult.Error(response.msg.ifBlank { "获取积分明细失败" })
                }
                AppResult.Success(
                    response.data?.list.orEmpty().map { item ->
                        val scoreValue = (item.score?.toDoubleOrNull() ?: 0.0).toInt()
                        // The score text is parsed as a double and truncated toward zero: "12.7"
                        // gives 12 and "+12", "-3.9" gives -3 and "-3", and null or "abc" gives 0
                        // and "0". A zero value counts as positive. A blank or missing app name
                        // becomes null.
                        ProfileWalletRecord(
                            title = normalizeIntegralRecordTitle(item.memo),
                            recordTime = item.createTime.toDisplayDateTime(),
                            value = scoreValue.toSignedDisplayValue(),
                            isPositive = scoreValue >= 0,
                            appName = item.app?.name.orEmpty().ifBlank { null },
                        )
                    },
                )
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "fetchIntegralRecords failed: ${error.message}", error)
                AppResult.Error(error.message ?: "获取积分明细失败", error)
            },
        )
    }

    /**
     * Keeps the money text as the server sent it instead of parsing it, so decimals such as "3.20"
     * keep their format.
     */
    suspend fun fetchBalanceRecords(
        page: Int = 1,
        limit: Int = WALLET_LOG_PAGE_SIZE,
    ): AppResult<List<ProfileWalletRecord>> {
        val currentSession = authSessionStore.current()
        val token = currentSession.token
        if (token.isBlank()) {
            Log.w(LOG_TAG, "fetchBalanceRecords skipped: token is blank")
            return AppResult.Error("未登录")
        }

        return runCatching {
            api.fetchBalanceLogTotal(
                token = token,
                page = page.toString().toPlainPart(),
                limit = limit.toString().toPlainPart(),
            )
        }.fold(
            onSuccess = { response ->
                if (response.code != 1) {
                    return AppResult.Error(response.msg.ifBlank { "获取余额明细失败" })
                }
                AppResult.Success(
                    response.data?.list.orEmpty().map { item ->
                        val valueText = item.money.orEmpty().ifBlank { "0.00" }.toSignedMoneyDisplayValue()
                        // Null or blank money becomes "0.00", then "+0.00". "-5.00" stays as it is
                        // and is negative, and "3.20" becomes "+3.20". isPositive only checks the
                        // leading minus of the display text. A blank or missing memo falls back to
                        // a fixed title.
                        ProfileWalletRecord(
                            title = item.memo?.takeIf { it.isNotBlank() } ?: "余额变动",
                            recordTime = item.createTime.toDisplayDateTime(),
                            value = valueText,
                            isPositive = !valueText.startsWith("-"),
                        )
                    },
                )
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "fetchBalanceRecords failed: ${error.message}", error)
                AppResult.Error(error.message ?: "获取余额明细失败", error)
            },
        )
    }

    /**
     * On success returns openid first and unionid second. The token is optional, so this can run
     * before login.
     */
    suspend fun exchangeWeChatOpenid(code: String): AppResult<Pair<String, String>> {
        val currentSession = authSessionStore.current()
        val token = currentSession.token.takeIf { it.isNotBlank() }
        // A blank authorization code is rejected before any request.
        if (code.isBlank()) {
            return AppResult.Error("微信授权 code 为空")
        }

        return runCatching {
            api.fetchWeChatOpenid(
                token = token,
                code = code.toPlainPart(),
            )
        }.fold(
            onSuccess = { response ->
                Log.d(
                    LOG_TAG,
                    "exchangeWeChatOpenid code=${response.code} msg=${response.msg} openid=${response.data?.openid} unionid=${response.data?.unionid}",
                )
                if (response.code != 1 || response.data?.openid.isNullOrBlank()) {
                    // A null or blank openid is treated as failure even when the code is 1, so the
                    // `!!` below only runs when data and openid are present. The unionid is passed
                    // on unchecked.
                    return AppResult.Error(response.msg.ifBlank { "微信授权失败" })
                }
                AppResult.Success(response.data!!.openid to response.data.unionid)
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "exchangeWeChatOpenid failed: ${error.message}", error)
                AppResult.Error(error.message ?: "微信授权失败", error)
            },
        )
    }

    /**
     * Checks run in order (login, then withdraw type, then amount), and the first failing check
     * decides the error message.
     */
    suspend fun applyWithdraw(
        type: String,
        money: String,
    ): AppResult<Unit> {
        val currentSession = authSessionStore.current()
        if (currentSession.token.isBlank()) {
            Log.w(LOG_TAG, "applyWithdraw skipped: token is blank")
            return AppResult.Error("未登录")
        }
        // Only these two exact lowercase literals are accepted.
        if (type != "wx" && type != "zfb") {
            return AppResult.Error("提现方式错误")
        }
        // The amount is parsed only for validation; the original string is what gets sent. For
        // example "10.50" goes out as typed, while "0", "-1" and "abc" are rejected.
        val amount = money.toDoubleOrNull()
        if (money.isBlank() || amount == null || amount <= 0.0) {
            return AppResult.Error("请输入有效的提现金额")
        }

        return runCatching {
            api.applyWithdraw(
                token = currentSession.token,
                type = type.toPlainPart(),
                money = money.toPlainPart(),
            )
        }.fold(
            onSuccess = { response ->
                Log.d(
                    LOG_TAG,
                    "applyWithdraw code=${response.code} msg=${response.msg} type=$type money=$money",
                )
                response.toUnitResult(defaultMessage = "申请提现失败")
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "applyWithdraw failed: ${error.message}", error)
                AppResult.Error(error.message ?: "申请提现失败", error)
            },
        )
    }

    /**
     * The quota must be a positive multiple of 100: 50 fails the first check, 250 fails the modulo
     * check, and 300 passes. The type is not validated and is sent as its decimal text.
     */
    suspend fun convertPoints(
        type: Int,
        quota: Long,
    ): AppResult<Unit> {
        val currentSession = authSessionStore.current()
        if (currentSession.token.isBlank()) {
            Log.w(LOG_TAG, "convertPoints skipped: token is blank")
            return AppResult.Error("未登录")
        }
        if (quota < 100) {
            return AppResult.Error("积分必须大于等于 100")
        }
        if (quota % 100L != 0L) {
            return AppResult.Error("积分必须为 100 的整数倍")
        }

        return runCatching {
            api.convertPoints(
                token = currentSession.token,
                type = type.toString().toPlainPart(),
                quota = quota.toString().toPlainPart(),
            )
        }.fold(
            onSuccess = { response ->
                Log.d(
                    LOG_TAG,
                    "convertPoints code=${response.code} msg=${response.msg} type=$type quota=$quota",
                )
                response.toUnitResult(defaultMessage = "积分转换失败")
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "convertPoints failed: ${error.message}", error)
                AppResult.Error(error.message ?: "积分转换失败", error)
            },
        )
    }

    /**
     * The pid is sent without any check, so a blank pid still reaches the server.
     */
    suspend fun bindSuperior(pid: String): AppResult<Unit> {
        val currentSession = authSessionStore.current()
        if (currentSession.token.isBlank()) {
            Log.w(LOG_TAG, "bindSuperior skipped: token is blank")
            return AppResult.Error("未登录")
        }

        return runCatching {
            api.bindSuperior(
                token = currentSession.token,
                pid = pid.toPlainPart(),
            )
        }.fold(
            onSuccess = { response -> response.toUnitResult(defaultMessage = "绑定上级失败") },
            onFailure = { error ->
                Log.e(LOG_TAG, "bindSuperior failed: ${error.message}", error)
                AppResult.Error(error.message ?: "绑定上级失败", error)
            },
        )
    }

    /**
     * Null or blank fields become null parts and are left out of the request. For example wx = ""
     * with nickname = "Tom" sends only the nickname.
     */
    suspend fun updateProfile(
        wx: String? = null,
        nickname: String? = null,
        avatar: String? = null,
    ): AppResult<Unit> {
        val currentSession = authSessionStore.current()
        if (currentSession.token.isBlank()) {
            Log.w(LOG_TAG, "updateProfile skipped: token is blank")
            return AppResult.Error("未登录")
        }

        val wxPart = wx?.takeIf { it.isNotBlank() }?.toPlainPart()
        val nicknamePart = nickname?.takeIf { it.isNotBlank() }?.toPlainPart()
        val avatarPart = avatar?.takeIf { it.isNotBlank() }?.toPlainPart()

        // When all three fields are empty the call fails locally, with no request.
        if (wxPart == null && nicknamePart == null && avatarPart == null) {
            return AppResult.Error("请填写要修改的资料")
        }

        return runCatching {
            api.updateProfile(
                token = currentSession.token,
                wx = wxPart,
                nickname = nicknamePart,
                avatar = avatarPart,
            )
        }.fold(
            onSuccess = { response ->
                Log.d(LOG_TAG, "updateProfile code=${response.code} msg=${response.msg}")
                response.toUnitResult(defaultMessage = "资料更新失败")
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "updateProfile failed: ${error.message}", error)
                AppResult.Error(error.message ?: "资料更新失败", error)
            },
        )
    }

    /**
     * Only reports the server result; the stored session is not cleared here.
     */
    suspend fun cancelAccount(): AppResult<Unit> {
        val currentSession = authSessionStore.current()
        if (currentSession.token.isBlank()) {
            Log.w(LOG_TAG, "cancelAccount skipped: token is blank")
            return AppResult.Error("未登录")
        }

        return runCatching {
            api.cancelAccount(token = currentSession.token)
        }.fold(
            onSuccess = { response ->
                Log.d(LOG_TAG, "cancelAccount code=${response.code} msg=${response.msg}")
                response.toUnitResult(defaultMessage = "注销失败")
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "cancelAccount failed: ${error.message}", error)
                AppResult.Error(error.message ?: "注销失败", error)
            },
        )
    }

    suspend fun uploadImage(file: File): AppResult<String> {
        val currentSession = authSessionStore.current()
        if (currentSession.token.isBlank()) {
            Log.w(LOG_TAG, "uploadImage skipped: token is blank")
            return AppResult.Error("未登录")
        }
        // A missing file or a zero-length file is rejected before upload.
        if (!file.exists() || file.length() == 0L) {
            return AppResult.Error("图片文件无效")
        }

        return runCatching {
            // The request body is built inside runCatching, so an exception while preparing the
            // part also ends up as AppResult.Error.
            val body = file.asRequestBody("image/*".toMediaTypeOrNull())
            val filePart = MultipartBody.Part.createFormData(
                name = "file",
                filename = file.name,
                body = body,
            )
            api.uploadImage(
                token = currentSession.token,
                file = filePart,
            )
        }.fold(
            onSuccess = { response ->
                Log.d(LOG_TAG, "uploadImage code=${response.code} msg=${response.msg} data=${response.data}")
                if (response.code != 1) {
                    return AppResult.Error(response.msg.ifBlank { "图片上传失败" })
                }
                val url = response.data?.resolveUrl().orEmpty()
                if (url.isBlank()) {
                    // A code of 1 whose data has no resolvable URL is still reported as a failure.
                    // A relative URL is made absolute through toAbsoluteAssetUrl.
                    return AppResult.Error(response.msg.ifBlank { "图片上传失败" })
                }
                AppResult.Success(url.toAbsoluteAssetUrl())
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "uploadImage failed: ${error.message}", error)
                AppResult.Error(error.message ?: "图片上传失败", error)
            },
        )
    }

    /**
     * Ids of 0 or below are rejected locally. The token is optional, and a null data becomes a
     * default DTO whose name and desc map to title and description.
     */
    suspend fun fetchNewsDetail(id: Long): AppResult<ProfileNewsDetail> {
        if (id <= 0L) {
            return AppResult.Error("消息 id 无效")
        }

        return runCatching {
            api.fetchNewsDetail(
                token = authSessionStore.current().token.ifBlank { null },
                id = id.toString().toPlainPart(),
            )
        }.fold(
            onSuccess = { response ->
                if (response.code != 1) {
                    Log.w(LOG_TAG, "fetchNewsDetail code=${response.code} msg=${response.msg}")
                    return AppResult.Error(response.msg.ifBlank { "获取消息详情失败" })
                }
                val data = response.data ?: ProfileNewsDetailDataDto()
                AppResult.Success(
                    ProfileNewsDetail(
                        id = data.id,
                        category = data.category,
                        title = data.name,
                        description = data.desc,
                        content = data.content,
                        createTime = data.createTime,
                    ),
                )
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "fetchNewsDetail failed: ${error.message}", error)
                AppResult.Error(error.message ?: "获取消息详情失败", error)
            },
        )
    }

    /**
     * With a blank token this returns a successful empty DTO instead of an error, so callers
     * cannot tell "not logged in" from "nothing bound". On success the trimmed masked name, ID
     * number and bound accounts are stored in the session.
     */
    suspend fun fetchAccountIdcard(): AppResult<ProfileIdcardDataDto> {
        val currentSession = authSessionStore.current()
        if (currentSession.token.isBlank()) {
            return AppResult.Success(ProfileIdcardDataDto())
        }

        return runCatching {
            api.fetchAccountIdcard(token = currentSession.token)
        }.fold(
            onSuccess = { response ->
                if (response.code != 1) {
                    Log.w(LOG_TAG, "fetchAccountIdcard code=${response.code} msg=${response.msg}")
                    return AppResult.Error(response.msg.ifBlank { "拉取实名信息失败" })
                }
                val data = response.data ?: ProfileIdcardDataDto()
                authSessionStore.updateMaskedIdentity(
                    maskedName = data.name.trim(),
                    maskedIdNumber = data.idcard.trim(),
                    boundAlipayAccount = data.zfb.trim(),
                    boundWxOpenid = data.openid.trim(),
                )
                AppResult.Success(data)
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "fetchAccountIdcard failed: ${error.message}", error)
                AppResult.Error(error.message ?: "拉取实名信息失败", error)
            },
        )
    }

    /**
     * Every field passes through toOptionalPlainPart, so blank values are sent as null. Callers
     * can bind either the account or the openid/unionid without filling in the other. On success
     * this returns the customer-service WeChat id from the response, or an empty string.
     */
    suspend fun bindWithdrawAccount(
        account: String = "",
        openid: String = "",
        unionid: String = "",
        name: String,
        idNumber: String,
    ): AppResult<String> {
        val currentSession = authSessionStore.current()
        if (currentSession.token.isBlank()) {
            Log.w(LOG_TAG, "bindWithdrawAccount skipped: token is blank")
            return AppResult.Error("未登录")
        }

        val namePart = name.toOptionalPlainPart()
        val idCardPart = idNumber.toOptionalPlainPart()

        return runCatching {
            api.bindWithdrawAccount(
                token = currentSession.token,
                zfb = account.toOptionalPlainPart(),
                openid = openid.toOptionalPlainPart(),
                unionid = unionid.toOptionalPlainPart(),
                name = namePart,
                idcard = idCardPart,
            )
        }.fold(
            onSuccess = { response ->
                if (response.code != 1) {
                    return AppResult.Error(response.msg.ifBlank { "绑定收款账号失败" })
                }
                AppResult.Success(response.data?.site?.kefuWx.orEmpty())
            },
            onFailure = { error ->
                Log.e(LOG_TAG, "bindWithdrawAccount failed: ${error.message}", error)
                AppResult.Error(error.message ?: "绑定收款账号失败", error)
            },
        )
    }

    /**
     * Applies every site value to the global config before checking the code, so site values
     * present in a response with a code other than 1 still take effect. Only the return value
     * reflects the code.
     */
    private fun AuthApiResponseDto<PangleCommonDataDto>.toPlazaTextsResult(): AppResult<Map<String, List<String>>> {
        // The novel mid-ad interval is overwritten only when the server sends one; otherwise the
        // previous value stays.
        data?.site?.novelMiddleAdInterval?.let { interval ->
            PanglePlayletConfig.novelMiddleAdInterval = interval
            android.util.Log.d(LOG_TAG, "novelMiddleAdInterval applied: $interval")
        }

        // 福利站前台任务上限,后端下发的 site.daily_num。
        // 解析失败或 <= 0 时取 Int.MAX_VALUE。
        val taskLimit = data?.site?.dailyNum?.toIntOrNull()?.takeIf { it > 0 } ?: Int.MAX_VALUE
        // The limit is rewritten on every call, so a later response without a usable value lifts
        // any limit set earlier.
        PanglePlayletConfig.dailyTaskLimit = taskLimit
        android.util.Log.d(LOG_TAG, "dailyTaskLimit applied: $taskLimit (raw=${data?.site?.dailyNum.orEmpty()})")

        // 推荐页中插广告间隔
        data?.site?.suggestMiddleAdInterval?.let { interval ->
            PanglePlayletConfig.suggestMiddleAdInterval = interval
            android.util.Log.d(LOG_TAG, "suggestMiddleAdInterval applied: $interval")
        }

        // 最新版本号
        val newVersionName = data?.site?.version.orEmpty().trim()
        // The version is always overwritten, even with an empty string. The CDN URL and the WeChat
        // pay app id and merchant id below keep their previous values when the server sends
        // blanks.
        PanglePlayletConfig.latestVersionName = newVersionName
        android.util.Log.d(LOG_TAG, "latestVersionName applied: '$newVersionName'")

        // CDN 地址,非空时才覆盖
        data?.site?.cdnUrl.orEmpty().trim().takeIf { it.isNotBlank() }?.let { cdnUrl ->
            PanglePlayletConfig.siteCdnUrl = cdnUrl
            android.util.Log.d(LOG_TAG, "siteCdnUrl applied: '$cdnUrl'")
        }

        // 微信支付配置
        data?.site?.wxAppid.orEmpty().trim().takeIf { it.isNotBlank() }?.let { appId ->
            PanglePlayletConfig.wxPayAppId = appId
            android.util.Log.d(LOG_TAG, "wxPayAppId applied: '$appId'")
        }
        data?.site?.mchId.orEmpty().trim().takeIf { it.isNotBlank() }?.let { mchId ->
            PanglePlayletConfig.wxPayMchId = mchId
            android.util.Log.d(LOG_TAG, "wxPayMchId applied: '$mchId'")
        }

        // 子开关,决定是否隐藏涉及金额的功能
        MoneyFeatureGate.applySubSwitch(data?.site?.subSwitch)
        // applySubSwitch receives the raw, possibly null value, and the log reads
        // hideMoneyFeatures afterwards to show the state it produced.
        android.util.Log.d(
            LOG_TAG,
            "sub_switch applied: '${data?.site?.subSwitch}' → hideMoney=${MoneyFeatureGate.hideMoneyFeatures.value}",
        )

        // 接口下发的出口 IP
        IpAddressProvider.updatePublicIp(data?.site?.clientIp)

        // 客服微信
        data?.site?.kefuWx?.takeIf { it.isNotBlank() }?.let { wx ->
            authSessionStore.updateKefuWx(wx)
            android.util.Log.d(LOG_TAG, "kefuWx applied from /api/index/common.html: $wx")
        }

        // Same rule handling as fetchStartupImage, so whichever of the two responses arrives last
        // sets the stored rules.
        data?.site?.rules?.let { rules ->
            authSessionStore.updateRules(
                pointsRule = rules.pointsRule,
                moneyRule = rules.moneyRule,
            )
        }

        // The code is checked only after all the side effects above have run.
        if (code != 1) {
            return AppResult.Error(msg.ifBlank { "获取福利场文案失败" })
        }
        // A missing site or missing plaza text gives an empty map.
        return AppResult.Success(data?.site?.plazaInfoTxt.orEmpty())
    }
}

/**
 * All three image fields are made absolute, and null group or level objects become empty names and
 * empty URLs. newsNum is clamped, so a negative count becomes 0.
 */
private fun ProfileUserInfoDto.toDomain(): ProfileUserInfo {
    return ProfileUserInfo(
        id = id,
        nickname = nickname,
        mobile = mobile,
        avatarUrl = avatar.toAbsoluteAssetUrl(),
        money = money,
        score = score,
        communityLevelName = group?.name.orEmpty(),
        communityLevelImageUrl = group?.image.orEmpty().toAbsoluteAssetUrl(),
        levelName = level?.name.orEmpty(),
        levelImageUrl = level?.image.orEmpty().toAbsoluteAssetUrl(),
        wx = wx,
        openid = openid,
        name = name,
        newsNum = newsNum.coerceAtLeast(0),
    )
}

private fun ProfileMentorDataDto.toDomain(): ProfileMentorInfo {
    return ProfileMentorInfo(
        id = id,
        mobile = mobile,
        wx = wx,
    )
}

private fun String.toAbsoluteAssetUrl(): String {
    if (isBlank()) {
        return ""
    }

    return when {
        startsWith("http://") || startsWith("https://") -> this
        startsWith("//") -> "https:$this"
        else -> {
            val relativePath = if (startsWith("/")) this else "/$this"
            "https://assets.example$relativePath"
        }
    }
}

private const val LOG_TAG = "ProfileRemoteRepository"

/**
 * Wraps the string as a text/plain request body, the form-part format used for every text field in
 * this file.
 */
private fun String.toPlainPart(): RequestBody = toRequestBody("text/plain".toMediaType())

/**
 * Returns null for blank text, so optional fields can be passed to the API as null instead of as
 * empty parts.
 */
private fun String.toOptionalPlainPart(): RequestBody? {
    return takeIf { it.isNotBlank() }?.toPlainPart()
}

/**
 * Shared by both rights-total calls. A missing data or total on code 1 becomes 0.
 */
private fun AuthApiResponseDto<ProfileAccountLogDataDto>.toTotalResult(
    defaultMessage: String,
): AppResult<Int> {
    if (code != 1) {
        return AppResult.Error(msg.ifBlank { defaultMessage })
    }
    return AppResult.Success(data?.total ?: 0)
}

/**
 * The star projection lets any response type be reduced to success or failure; the data is
 * ignored.
 */
private fun AuthApiResponseDto<*>.toUnitResult(defaultMessage: String): AppResult<Unit> {
    if (code != 1) {
        return AppResult.Error(msg.ifBlank { defaultMessage })
    }
    return AppResult.Success(Unit)
}

/**
 * The value is in seconds and is multiplied by 1000 for Date. The output uses the device's default
 * locale and time zone. Zero, negative values and formatting failures all give "--". A new
 * formatter is created on each call.
 */
private fun Long.toDisplayDateTime(): String {
    if (this <= 0L) return "--"
    return runCatching {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(this * 1000L))
    }.getOrDefault("--")
}

/**
 * Only positive values get a plus sign: 5 gives "+5", 0 gives "0", -3 gives "-3".
 */
private fun Int.toSignedDisplayValue(): String {
    return when {
        this > 0 -> "+$this"
        else -> "$this"
    }
}

/**
 * Checks only the first character of the text, so "abc" becomes "+abc" and "-2" stays "-2".
 */
private fun String.toSignedMoneyDisplayValue(): String {
    return when {
        startsWith("+") || startsWith("-") -> this
        else -> "+$this"
    }
}

/**
 * Default page size for both the integral and the balance record lists.
 */
const val WALLET_LOG_PAGE_SIZE = 10

/**
 * A blank memo becomes the default title. One specific memo value is swapped for a different
 * display label, and any other memo is returned unchanged, including its surrounding whitespace.
 */
internal fun normalizeIntegralRecordTitle(memo: String): String {
    val trimmed = memo.ifBlank { "积分变动" }
    return when (trimmed) {
        "小游戏" -> "小小加油包"
        else -> trimmed
    }
}
