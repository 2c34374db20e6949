/*
 * Each provides method takes the previous one's output as a parameter, so Hilt builds Json and
 * OkHttpClient first, then Retrofit, then the API. All four are @Singleton, so each is created
 * once in the component and shared.
 */
package bralatix.shequ.core.network.di

import bralatix.shequ.core.network.AidPublicParamInterceptor
import bralatix.shequ.core.network.AuthExpirationInterceptor
import bralatix.shequ.core.network.BackendEnv
import bralatix.shequ.core.network.api.HappyCommunityApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * 网络栈：Json → OkHttp（公共参数 aid + 登录过期检测）→ Retrofit（[BackendEnv.API_BASE_URL]）→ 接口。
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** 后台会多下发字段，也可能给出 null：未知字段忽略，null 落回默认值。 */
    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        // With explicitNulls off, null properties are left out when encoding, and a missing
        // nullable property decodes as null.
        explicitNulls = false
        // isLenient accepts loosely formatted JSON, such as unquoted keys and string values.
        isLenient = true
    }

    /** aid 在外层改写请求体，登录过期检测在内层检查响应。 */
    @Provides
    @Singleton
    fun provideOkHttpClient(authExpirationInterceptor: AuthExpirationInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(AidPublicParamInterceptor())
            .addInterceptor(authExpirationInterceptor)
            .build()

    /**
     * Retrofit rejects a base URL that does not end in '/', and relative endpoint paths resolve
     * against it.
     */
    @Provides
    @Singleton
    fun provideRetrofit(json: Json, okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(BackendEnv.API_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    @Provides
    @Singleton
    fun provideHappyCommunityApi(retrofit: Retrofit): HappyCommunityApi = retrofit.create(HappyCommunityApi::class.java)
}
