/*
 * Defaults to loading with no detail and no error, matching a screen before its first fetch.
 */
package bralatix.shequ.feature.profile.presentation

import bralatix.shequ.feature.profile.domain.model.ProfileNewsDetail

data class ProfileMessageDetailUiState(
    val isLoading: Boolean = true,
    val detail: ProfileNewsDetail? = null,
    val errorMessage: String = "",
)
