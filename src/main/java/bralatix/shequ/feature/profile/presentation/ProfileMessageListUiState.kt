/*
 * Screen state for the message list; an empty errorMessage means no error is shown.
 */
package bralatix.shequ.feature.profile.presentation

data class ProfileMessageListUiState(
    val isLoading: Boolean = false,
    val messages: List<ProfileMessageItem> = emptyList(),
    val errorMessage: String = "",
)
