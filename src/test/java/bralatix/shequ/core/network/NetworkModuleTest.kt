/*
 * Each test gets a JDK HttpServer on a free loopback port. The server records every request's
 * path, ba-user-token header, content type and body, then answers with whatever `reply` returns
 * for that path. The tests check that posts get aid=3 after their own fields, and which statuses
 * and response bodies make AuthExpirationInterceptor clear the session. They also check that a
 * reward-close ad report is HMAC-SHA256 signed over its fields in their sent order, using the IP
 * taken from the common endpoint.
 */
package bralatix.shequ.core.network

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.BuildConfig
import bralatix.shequ.core.ad.windmill.sigmob.report.SigmobRewardCloseReportRepository
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.WelfareStatusMemoryCache
import bralatix.shequ.core.content.WelfareStatusRepository
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.core.network.di.NetworkModule_ProvideHappyCommunityApiFactory
import bralatix.shequ.core.network.di.NetworkModule_ProvideJsonFactory
import bralatix.shequ.core.network.di.NetworkModule_ProvideOkHttpClientFactory
import bralatix.shequ.core.network.di.NetworkModule_ProvideRetrofitFactory
import bralatix.shequ.core.network.util.IpAddressProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The network stack as the DI component builds it (the NetworkModule factories), pointed at a
 * local HTTP server through the base-URL setting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkModuleTest {
    /**
     * One captured request. token is null when the header is absent, and contentType is empty when
     * the header is missing.
     */
    private class Received(val path: String, val token: String?, val contentType: String, val body: String)

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val received = mutableListOf<Received>()
    /**
     * The default reply is a success JSON. Tests replace this to steer status and body per path.
     */
    private var reply: (String) -> Pair<Int, String> = { 200 to """{"code":1,"msg":"ok"}""" }
    private lateinit var server: HttpServer
    private lateinit var store: AuthSessionStore
    private lateinit var api: HappyCommunityApi

    @Before
    fun setUp() {
        // Port 0 lets the OS choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            received += Received(
                path,
                exchange.requestHeaders.getFirst("ba-user-token"),
                exchange.requestHeaders.getFirst("Content-Type").orEmpty(),
                exchange.requestBody.readBytes().toString(Charsets.UTF_8),
            )
            val (status, body) = reply(path)
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // A length of -1 tells the server there is no body, which the empty 401/403 replies
            // rely on. Otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The property must be set before provideRetrofit runs, so the API built below targets
        // this server's port.
        System.setProperty(BackendEnv.API_BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
        store = AuthSessionStore(context)
        api = NetworkModule_ProvideHappyCommunityApiFactory.provideHappyCommunityApi(
            NetworkModule_ProvideRetrofitFactory.provideRetrofit(
                NetworkModule_ProvideJsonFactory.provideJson(),
                NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(AuthExpirationInterceptor(store)),
            ),
        )
    }

    @After
    fun tearDown() {
        server.stop(0)
        // The property is cleared so later tests do not point at this stopped server.
        System.clearProperty(BackendEnv.API_BASE_URL_PROPERTY)
    }

    @Test
    fun everyPostCarriesAidAfterItsOwnFields() = runBlocking {
        api.fetchUserInfo(token = "t-1")
        api.sendAppSms("13800138000".toRequestBody("text/plain".toMediaType()))

        val userInfo = received[0]
        assertEquals("/api/user/userInfo.html", userInfo.path)
        assertEquals("t-1", userInfo.token)
        assertTrue(userInfo.contentType.startsWith("application/x-www-form-urlencoded"))
        // fetchUserInfo sends the token only as a header, so the form body holds nothing but the
        // appended aid.
        assertEquals("aid=3", userInfo.body)
        // The multipart SMS request carries its own mobile part first, then aid.
        assertEquals(listOf("mobile" to "13800138000", "aid" to "3"), parts(received[1]))
    }

    @Test
    fun sessionExpiresOn401And403AndOnLeadingCode303Or409() = runBlocking {
        val repository = WelfareStatusRepository(api, store, WelfareStatusMemoryCache())
        // The cases say which replies clear the session. 401 and 403 always do. A 200 whose JSON
        // starts with code 303 or 409 does, even with leading whitespace. Code 0 with that expiry
        // message does too. 303 in a later position, 303 on a 500, and a normal code 1 reply do
        // not.
        val cases = listOf(
            (401 to "") to true,
            (403 to "") to true,
            (200 to """{"code":303,"msg":"x"}""") to true,
            (200 to """ {"code": 409, "msg":"x"}""") to true,
            (200 to """{"code":0,"msg":"登录态过期"}""") to true,
            (200 to """{"msg":"x","code":303}""") to false,
            (500 to """{"code":303,"msg":"x"}""") to false,
            (200 to """{"code":1,"msg":"ok"}""") to false,
        )
        for ((response, expires) in cases) {
            // The session is saved again before each case, because a previous case may have
            // cleared it.
            store.saveLoginSession(phoneNumber = "13800138000", token = "t-2")
            reply = { response }
            repository.fetchStatus()
            // The pair's string form is the failure message, so a failing assertion names the
            // case.
            assertEquals("$response", expires, !store.current().isLoggedIn)
        }
    }

    @Test
    fun adRevenueReportIsSignedOverItsFieldsInOrderWithoutAnAddedAid() = runBlocking {
        // The common.html endpoint returns the client IP that the report should carry. Every other
        // path returns a money amount.
        reply = { path ->
            if (path.endsWith("common.html")) {
                200 to """{"code":1,"msg":"ok","data":{"site":{"client_ip":"198.51.100.7"}}}"""
            } else {
                200 to """{"code":1,"msg":"ok","data":{"money":"0.10"}}"""
            }
        }
        IpAddressProvider.updateLoginIp("10.0.0.2")
        IpAddressProvider.refreshPublicIp()
        store.saveLoginSession(phoneNumber = "13800138000", token = "t-3")

        val result = SigmobRewardCloseReportRepository(api, store).reportRewardClose(
            success = true, placementId = "p-1", message = "", platformName = "", ecpm = null,
            loadId = "L-1", isHeaderBidding = null,
        )

        assertEquals("0.10", (result as AppResult.Success).data.money)
        val report = received.last()
        assertEquals("/api/reportRecord/add.html", report.path)
        assertEquals("t-3", report.token)
        val parts = parts(report)
        // aid appears once, fifth, among the report's own fields, not appended at the end, and
        // sign comes last.
        assertEquals(
            listOf("success", "type", "model", "ip", "aid", "data", "ecpm", "timestamp", "sign"),
            parts.map { it.first },
        )
        assertEquals("198.51.100.7", parts.first { it.first == "ip" }.second)
        // The signed message is every field except sign, in sent order, joined as raw name=value
        // pairs with "&".
        val message = parts.dropLast(1).joinToString("&") { (name, value) -> "$name=$value" }
        assertEquals(hmacSha256Hex(BuildConfig.API_SIGN_SECRET_ENC, message), parts.last().second)
    }

    /**
     * Splits the multipart body on "--" plus the boundary and keeps only chunks that carry a name
     * attribute, which drops the preamble and the closing "--" chunk. For example, a chunk with
     * name="aid" and content "\r\n\r\n3\r\n" gives ("aid", "3").
     */
    private fun parts(request: Received): List<Pair<String, String>> {
        val boundary = request.contentType.substringAfter("boundary=")
        return request.body.split("--$boundary").mapNotNull { chunk ->
            val name = Regex("name=\"([^\"]+)\"").find(chunk)?.groupValues?.get(1) ?: return@mapNotNull null
            name to chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }
    }

    /**
     * Produces lowercase hex with two digits per byte, so a 32-byte HMAC-SHA256 tag becomes 64
     * characters.
     */
    private fun hmacSha256Hex(key: String, message: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return mac.doFinal(message.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
