/*
 * Collects a flow of strings and shows each one as a short toast through the application context.
 */
package bralatix.shequ.feature.home.episode.presentation

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

internal class EpisodeSelectionToastCollector(
    private val context: Context,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast.makeText(context.applicationContext, value, Toast.LENGTH_SHORT).show()
    }
}
