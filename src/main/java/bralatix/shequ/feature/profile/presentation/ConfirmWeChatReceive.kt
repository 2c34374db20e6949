package bralatix.shequ.feature.profile.presentation

import android.content.Context

import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.network.api.HappyCommunityApi
import bralatix.shequ.core.pangle.PanglePlayletConfig

internal suspend fun confirmWeChatReceive(
    sessionStore: AuthSessionStore,
    api: HappyCommunityApi,
    context: Context?,
    packageInfo: String,
) {
    // Load the WeChat Pay config first if the merchant id is not known yet
    if (PanglePlayletConfig.wxPayMchId.isBlank()) {
        val token = sessionStore.current().token
        // With a blank token the config is not loaded, so the merchant id may stay blank.
        if (token.isNotBlank()) ensureWxPayConfig(api, token)
    }
    // Throws if context is null, after any config loading has run.
    openWeChatConfirmReceive(context!!, packageInfo)
}
