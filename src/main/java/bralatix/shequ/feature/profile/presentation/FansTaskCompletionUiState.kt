/*
 * Holds what the fans task screen shows: loading flag, fan rows, error text.
 */
package bralatix.shequ.feature.profile.presentation

data class FansTaskCompletionUiState(
    val isLoading: Boolean = false,
    val items: List<FansTaskItem> = emptyList(),
    val errorMessage: String = ""
)
