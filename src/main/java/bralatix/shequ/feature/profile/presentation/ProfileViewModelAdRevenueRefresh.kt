/*
 * Refreshes user info, then integral records, then balance records after an ad revenue reward
 * event.
 */
package bralatix.shequ.feature.profile.presentation

import bralatix.shequ.core.ad.windmill.sigmob.report.AdRevenueRewardEvent

internal suspend fun ProfileViewModel.refreshAfterAdRevenue(event: AdRevenueRewardEvent) {
    val token = authSessionStore.current().token
    // A blank session token skips all three refreshes.
    if (token.isBlank()) return

    refreshUserInfo()
    refreshIntegralRecords()
    refreshBalanceRecords()
}
