/*
 * Loading flag, fetched HTML and error text for the newbie guide screen.
 */
package bralatix.shequ.feature.profile.presentation

data class ProfileNewbieGuideUiState(
    val isLoading: Boolean = false,
    val htmlContent: String = "",
    val errorMessage: String = "",
)
