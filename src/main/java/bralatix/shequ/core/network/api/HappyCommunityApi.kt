/*
 * Declares the app's HTTP endpoints as a Retrofit interface of suspend functions, so each call
 * runs inside a coroutine and returns the parsed response body. A non-2xx status or a body that
 * cannot be read is thrown as an exception rather than returned. Every call except
 * getOnboardingContent wraps its payload in AuthApiResponseDto, using JsonElement where the
 * payload stays as raw JSON. Most calls send the session token in the ba-user-token header, and
 * multipart calls send each form field as a caller-built RequestBody part. Retrofit drops a null
 * header value or a null part, which is what makes the nullable parameters optional.
 */
package bralatix.shequ.core.network.api

import bralatix.shequ.core.auth.data.model.AuthApiResponseDto
import bralatix.shequ.core.auth.data.model.FastLoginDataDto
import bralatix.shequ.feature.article.list.data.model.ArticleApiItemDto
import bralatix.shequ.feature.article.list.data.model.ArticleListApiDataDto
import bralatix.shequ.feature.onboarding.data.model.OnboardingResponseDto
import bralatix.shequ.feature.pangle.data.model.AdRevenueRewardDataDto
import bralatix.shequ.feature.pangle.data.model.PangleCommonDataDto
import bralatix.shequ.feature.pangle.data.model.StartupImageDataDto
import bralatix.shequ.feature.pangle.data.model.WelfareStatusResponseDto
import bralatix.shequ.feature.playlet.data.model.LikeListDataDto
import bralatix.shequ.feature.playlet.data.model.LikeTotalDataDto
import bralatix.shequ.feature.profile.data.model.NewTeachDataDto
import bralatix.shequ.feature.profile.data.model.PrivacyPolicyDataDto
import bralatix.shequ.feature.profile.data.model.ProfileAccountLogDataDto
import bralatix.shequ.feature.profile.data.model.ProfileFansDataDto
import bralatix.shequ.feature.profile.data.model.ProfileIdcardDataDto
import bralatix.shequ.feature.profile.data.model.ProfileMentorDataDto
import bralatix.shequ.feature.profile.data.model.ProfileNewsDataDto
import bralatix.shequ.feature.profile.data.model.ProfileNewsDetailDataDto
import bralatix.shequ.feature.profile.data.model.ProfileUserInfoDataDto
import bralatix.shequ.feature.profile.data.model.ProfileWithdrawBindDataDto
import bralatix.shequ.feature.profile.data.model.UploadImageDataDto
import bralatix.shequ.feature.profile.data.model.UserPolicyDataDto
import bralatix.shequ.feature.profile.data.model.WeChatOpenidDataDto
import bralatix.shequ.feature.profile.presentation.WithdrawListDataDto
import kotlinx.serialization.json.JsonElement
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface HappyCommunityApi {

    /**
     * Uses a GET under a v1 path, unlike the .html POST endpoints, and is the only call whose
     * response type is not wrapped in AuthApiResponseDto.
     */
    @GET("v1/onboarding")
    suspend fun getOnboardingContent(): OnboardingResponseDto

    /**
     * Sends no token header. The mobile part may be null and is then left out, while accessCode is
     * always sent.
     */
    @Multipart
    @POST("api/user/verifyMobile.html")
    suspend fun verifyMobile(
        @Part("mobile") mobile: RequestBody?,
        @Part("accessCode") accessCode: RequestBody,
    ): AuthApiResponseDto<FastLoginDataDto>

    /**
     * Sends no token header. The response data is returned as raw JSON with no typed model.
     */
    @Multipart
    @POST("api/sms/send_app.html")
    suspend fun sendAppSms(
        @Part("mobile") mobile: RequestBody,
    ): AuthApiResponseDto<JsonElement>

    /**
     * Returns the same FastLoginDataDto payload as verifyMobile, so callers can handle both login
     * paths' results the same way.
     */
    @Multipart
    @POST("api/user/fastIn.html")
    suspend fun fastLogin(
        @Part("mobile") mobile: RequestBody,
        @Part("captcha") captcha: RequestBody,
    ): AuthApiResponseDto<FastLoginDataDto>

    /**
     * This is a POST with no parameters except the header, so Retrofit sends an empty body. The
     * token defaults to null, which drops the header, so the call can be made with or without a
     * session.
     */
    @POST("api/index/common.html")
    suspend fun fetchCommonConfig(
        @Header("ba-user-token") token: String? = null,
    ): AuthApiResponseDto<PangleCommonDataDto>

    /**
     * Same shape as fetchCommonConfig. The call works without a token because a null header is
     * omitted.
     */
    @POST("api/common/startupImage.html")
    suspend fun fetchStartupImage(
        @Header("ba-user-token") token: String? = null,
    ): AuthApiResponseDto<StartupImageDataDto>

    /**
     * Unlike the two calls above, the token here is non-null and is always sent.
     */
    @POST("api/reportRecord/status.html")
    suspend fun getWelfareStatus(
        @Header("ba-user-token") token: String,
    ): AuthApiResponseDto<WelfareStatusResponseDto>

    /**
     * Every part except welfare is required, so callers must build all nine other bodies,
     * including timestamp and sign. The parameter named authorization is sent in the same
     * ba-user-token header as the other calls, and a null value leaves that header out.
     */
    @Multipart
    @POST("api/reportRecord/add.html")
    suspend fun reportAdRevenueStatus(
        @Header("ba-user-token") authorization: String?,
        @Part("success") success: RequestBody,
        @Part("type") type: RequestBody,
        @Part("model") model: RequestBody,
        @Part("ip") ip: RequestBody,
        @Part("aid") aid: RequestBody,
        @Part("data") data: RequestBody,
        @Part("welfare") welfare: RequestBody?,
        @Part("ecpm") ecpm: RequestBody,
        @Part("timestamp") timestamp: RequestBody,
        @Part("sign") sign: RequestBody,
    ): AuthApiResponseDto<AdRevenueRewardDataDto>

    /**
     * Has the same parameters and return type as reportAdRevenueStatus and differs only in the
     * endpoint path, so a caller chooses between them by which method it invokes.
     */
    @Multipart
    @POST("api/reportRecord/add2.html")
    suspend fun reportAdRevenueStatus2(
        @Header("ba-user-token") authorization: String?,
        @Part("success") success: RequestBody,
        @Part("type") type: RequestBody,
        @Part("model") model: RequestBody,
        @Part("ip") ip: RequestBody,
        @Part("aid") aid: RequestBody,
        @Part("data") data: RequestBody,
        @Part("welfare") welfare: RequestBody?,
        @Part("ecpm") ecpm: RequestBody,
        @Part("timestamp") timestamp: RequestBody,
        @Part("sign") sign: RequestBody,
    ): AuthApiResponseDto<AdRevenueRewardDataDto>

    /**
     * The Kotlin parameter onlineTime is sent under the snake_case part name online_time.
     */
    @Multipart
    @POST("api/user/onlineTime.html")
    suspend fun reportOnlineTime(
        @Header("ba-user-token") token: String,
        @Part("online_time") onlineTime: RequestBody,
    ): AuthApiResponseDto<JsonElement>

    /**
     * Both dramaId and episode are required, so each total is looked up for one episode of one
     * drama.
     */
    @Multipart
    @POST("api/playlet/get_total.html")
    suspend fun fetchLikeTotal(
        @Header("ba-user-token") token: String,
        @Part("dramaId") dramaId: RequestBody,
        @Part("episode") episode: RequestBody,
    ): AuthApiResponseDto<LikeTotalDataDto>

    /**
     * Sends the type and isLike flags together with the drama and episode they apply to. The
     * response data is returned as raw JSON.
     */
    @Multipart
    @POST("api/playlet/like.html")
    suspend fun submitLikeOrFavor(
        @Header("ba-user-token") token: String,
        @Part("type") type: RequestBody,
        @Part("isLike") isLike: RequestBody,
        @Part("dramaId") dramaId: RequestBody,
        @Part("episode") episode: RequestBody,
    ): AuthApiResponseDto<JsonElement>

    /**
     * Page and limit are nullable but have no default, so callers must pass null explicitly to
     * leave them out. The type part is always sent.
     */
    @Multipart
    @POST("api/playlet/list.html")
    suspend fun fetchLikeOrFavorList(
        @Header("ba-user-token") token: String,
        @Part("page") page: RequestBody?,
        @Part("limit") limit: RequestBody?,
        @Part("type") type: RequestBody,
    ): AuthApiResponseDto<LikeListDataDto>

    @POST("api/user/userInfo.html")
    suspend fun fetchUserInfo(
        @Header("ba-user-token") token: String,
    ): AuthApiResponseDto<ProfileUserInfoDataDto>

    /**
     * Page and limit default to null, so a call with only the token sends neither part. The call
     * shares ProfileAccountLogDataDto with fetchBalanceLogTotal.
     */
    @Multipart
    @POST("api/account/integral.html")
    suspend fun fetchIntegralLogTotal(
        @Header("ba-user-token") token: String,
        @Part("page") page: RequestBody? = null,
        @Part("limit") limit: RequestBody? = null,
    ): AuthApiResponseDto<ProfileAccountLogDataDto>

    @Multipart
    @POST("api/account/balance.html")
    suspend fun fetchBalanceLogTotal(
        @Header("ba-user-token") token: String,
        @Part("page") page: RequestBody? = null,
        @Part("limit") limit: RequestBody? = null,
    ): AuthApiResponseDto<ProfileAccountLogDataDto>

    @POST("api/account/idcard.html")
    suspend fun fetchAccountIdcard(
        @Header("ba-user-token") token: String,
    ): AuthApiResponseDto<ProfileIdcardDataDto>

    /**
     * Each of the three fields is sent only when its body is non-null. Passing just one body
     * therefore submits a single field and sends no part for the others.
     */
    @Multipart
    @POST("api/account/profile.html")
    suspend fun updateProfile(
        @Header("ba-user-token") token: String,
        @Part("wx") wx: RequestBody?,
        @Part("nickname") nickname: RequestBody?,
        @Part("avatar") avatar: RequestBody?,
    ): AuthApiResponseDto<JsonElement>

    /**
     * Paged like the other account lists: page and limit are omitted unless the caller supplies
     * bodies for them.
     */
    @Multipart
    @POST("api/account/fans.html")
    suspend fun fetchFansList(
        @Header("ba-user-token") token: String,
        @Part("page") page: RequestBody? = null,
        @Part("limit") limit: RequestBody? = null,
    ): AuthApiResponseDto<ProfileFansDataDto>

    /**
     * This call and fetchPrivacyPolicy take no header at all, so they send no token even when one
     * exists.
     */
    @POST("api/common/userPolicy.html")
    suspend fun fetchUserPolicy(): AuthApiResponseDto<UserPolicyDataDto>

    @POST("api/common/privacyPolicy.html")
    suspend fun fetchPrivacyPolicy(): AuthApiResponseDto<PrivacyPolicyDataDto>

    /**
     * Reads from the pid endpoint, and bindSuperior below writes the same pid field.
     */
    @POST("api/account/pid.html")
    suspend fun fetchMentor(
        @Header("ba-user-token") token: String,
    ): AuthApiResponseDto<ProfileMentorDataDto>

    @Multipart
    @POST("api/account/bind_pid.html")
    suspend fun bindSuperior(
        @Header("ba-user-token") token: String,
        @Part("pid") pid: RequestBody,
    ): AuthApiResponseDto<JsonElement>

    /**
     * The token is nullable with no default: callers must pass it explicitly, and passing null
     * leaves out the header.
     */
    @Multipart
    @POST("api/article/list.html")
    suspend fun fetchArticleList(
        @Header("ba-user-token") token: String?,
        @Part("page") page: RequestBody? = null,
        @Part("limit") limit: RequestBody? = null,
    ): AuthApiResponseDto<ArticleListApiDataDto>

    @Multipart
    @POST("api/article/info.html")
    suspend fun fetchArticleDetail(
        @Header("ba-user-token") token: String?,
        @Part("id") id: RequestBody,
    ): AuthApiResponseDto<ArticleApiItemDto>

    /**
     * Mirrors fetchArticleList, with an optional token and optional paging parts.
     */
    @Multipart
    @POST("api/news/list.html")
    suspend fun fetchNewsList(
        @Header("ba-user-token") token: String?,
        @Part("page") page: RequestBody? = null,
        @Part("limit") limit: RequestBody? = null,
    ): AuthApiResponseDto<ProfileNewsDataDto>

    @Multipart
    @POST("api/news/info.html")
    suspend fun fetchNewsDetail(
        @Header("ba-user-token") token: String?,
        @Part("id") id: RequestBody,
    ): AuthApiResponseDto<ProfileNewsDetailDataDto>

    /**
     * Sends the code part together with the optional token and returns the payload as
     * WeChatOpenidDataDto.
     */
    @Multipart
    @POST("api/user/openid.html")
    suspend fun fetchWeChatOpenid(
        @Header("ba-user-token") token: String?,
        @Part("code") code: RequestBody,
    ): AuthApiResponseDto<WeChatOpenidDataDto>

    /**
     * A null part is left out of the request, so a caller sends only the fields it has.
     */
    @Multipart
    @POST("api/account/bind.html")
    suspend fun bindWithdrawAccount(
        @Header("ba-user-token") token: String,
        @Part("account") zfb: RequestBody?,
        @Part("openid") openid: RequestBody?,
        @Part("unionid") unionid: RequestBody?,
        @Part("name") name: RequestBody?,
        @Part("id_number") idcard: RequestBody?,
    ): AuthApiResponseDto<ProfileWithdrawBindDataDto>

    /**
     * Both type and money are required and are sent as text parts, so the amount is formatted by
     * the caller.
     */
    @Multipart
    @POST("api/withdraw/apply.html")
    suspend fun applyWithdraw(
        @Header("ba-user-token") token: String,
        @Part("type") type: RequestBody,
        @Part("money") money: RequestBody,
    ): AuthApiResponseDto<JsonElement>

    /**
     * The Kotlin parameter quota is sent under the part name money, the same name applyWithdraw
     * uses for its amount.
     */
    @Multipart
    @POST("api/account/convert.html")
    suspend fun convertPoints(
        @Header("ba-user-token") token: String,
        @Part("type") type: RequestBody,
        @Part("money") quota: RequestBody,
    ): AuthApiResponseDto<JsonElement>

    /**
     * Unlike the other paged lists, page and limit are non-null here, so both parts are always
     * sent.
     */
    @Multipart
    @POST("api/withdraw/list.html")
    suspend fun fetchWithdrawList(
        @Header("ba-user-token") token: String,
        @Part("page") page: RequestBody,
        @Part("limit") limit: RequestBody,
    ): AuthApiResponseDto<WithdrawListDataDto>

    @POST("api/common/newTeach.html")
    suspend fun fetchNewTeach(
        @Header("ba-user-token") token: String?,
    ): AuthApiResponseDto<NewTeachDataDto>

    /**
     * The file parameter is a MultipartBody.Part with no name in its annotation, so the part must
     * carry its own form name and filename when the caller builds it.
     */
    @Multipart
    @POST("api/ajax/upload.html")
    suspend fun uploadImage(
        @Header("ba-user-token") token: String,
        @Part file: MultipartBody.Part,
    ): AuthApiResponseDto<UploadImageDataDto>

    /**
     * This is a bodiless POST that carries only the token, and it returns raw JSON.
     */
    @POST("api/user/logout.html")
    suspend fun logout(
        @Header("ba-user-token") token: String,
    ): AuthApiResponseDto<JsonElement>

    /**
     * Same shape as logout: a bodiless POST that carries only the token and returns raw JSON.
     */
    @POST("api/user/cancel.html")
    suspend fun cancelAccount(
        @Header("ba-user-token") token: String,
    ): AuthApiResponseDto<JsonElement>
}
