/*
 * Reads the session token, fetches withdrawal records and writes the list and total into the
 * caller's Compose states.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.compose.runtime.MutableState

import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.network.api.HappyCommunityApi

internal suspend fun loadWithdrawList(
    sessionStore: AuthSessionStore,
    api: HappyCommunityApi,
    items: MutableState<List<WithdrawDetailItem>>,
    totalAmount: MutableState<String>,
) {
    val token = sessionStore.current().token
    // Without a token nothing is fetched and both states keep their current values.
    if (token.isBlank()) return
    // A null result also leaves both states unchanged.
    fetchWithdrawListSafely(api, token)?.let { (list, total) ->
        items.value = list
        totalAmount.value = total
    }
}
