/*
 * Holds the latest drama, article and home channel selection in one process-wide object. Writers
 * use the select functions and readers collect the read-only StateFlows, which stay null until
 * something is selected.
 */
package bralatix.shequ.core.content

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object SelectedContentStore {
    private val _selectedDrama = MutableStateFlow<SelectedDramaContent?>(null)
    val selectedDrama: StateFlow<SelectedDramaContent?> = _selectedDrama.asStateFlow()

    private val _selectedArticle = MutableStateFlow<SelectedArticleContent?>(null)
    val selectedArticle: StateFlow<SelectedArticleContent?> = _selectedArticle.asStateFlow()

    private val _selectedHomeChannel = MutableStateFlow<String?>(null)
    val selectedHomeChannel: StateFlow<String?> = _selectedHomeChannel.asStateFlow()

    /**
     * A start episode below 1 is raised to 1, so 0 or -3 becomes 1.
     */
    fun selectDrama(dramaId: Long, startEpisode: Int = 1) {
        _selectedDrama.value = SelectedDramaContent(
            dramaId = dramaId,
            startEpisode = startEpisode.coerceAtLeast(1)
        )
    }

    fun selectArticle(articleId: Int) {
        _selectedArticle.value = SelectedArticleContent(articleId)
    }

    /**
     * Passing null clears the channel.
     */
    fun selectHomeChannel(channel: String?) {
        _selectedHomeChannel.value = channel
    }
}
