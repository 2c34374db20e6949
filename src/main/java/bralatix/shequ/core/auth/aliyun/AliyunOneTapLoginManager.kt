/*
 * Wraps NumberAuthService as an app-wide singleton. The service is created once from the
 * application context with a build-config value. startLogin turns the service's three listener
 * callbacks into one AliyunOneTapLoginResult: a token becomes Success, a cancel becomes Cancelled,
 * and a failure becomes Failed carrying the service's message.
 */
package bralatix.shequ.core.auth.aliyun

import android.app.Activity
import android.content.Context
import android.util.Log
import bralatix.shequ.BuildConfig
import bralatix.shequ.stub.numberauth.NumberAuthService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Wraps the number-auth sign-in service; the app secret is handed over as it is.
 */
@Singleton
class AliyunOneTapLoginManager @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val numberAuth = NumberAuthService(context, BuildConfig.ALIYUN_NUMBER_AUTH_SECRET)

    fun isAvailable(): Boolean = numberAuth.isAvailable()

    fun startLogin(activity: Activity, callback: (AliyunOneTapLoginResult) -> Unit) {
        numberAuth.startLogin(activity, object : NumberAuthService.Listener {
            override fun onToken(accessCode: String) {
                // The token is logged only when the build flag enables it, and then only in its
                // masked() form.
                if (BuildConfig.ALIYUN_NUMBER_AUTH_LOGGER_ENABLED) {
                    Log.d(TAG, "token received: ${accessCode.masked()}")
                }
                callback(AliyunOneTapLoginResult.Success(accessCode))
            }

            override fun onCancel() = callback(AliyunOneTapLoginResult.Cancelled)

            override fun onFailure(message: String) = callback(AliyunOneTapLoginResult.Failed(message))
        })
    }

    private companion object {
        const val TAG = "AliyunOneTapLogin"
    }
}
