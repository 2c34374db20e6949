/*
 * Sends a favourite or unfavourite request for one drama episode through the Pangle drama service
 * and logs the outcome; errors are caught and logged, so the caller sees no result either way.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import android.util.Log
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitFavorDrama

internal suspend fun toggleFavorite(dramaId: Long, dramaEpisodeIndex: Int, targetState: Boolean) {
    runCatching {
        // getOrThrow turns a failed service lookup into an exception, so it skips the request and
        // ends in onFailure.
        val service = PangleSdkManager.awaitDramaService().getOrThrow()
        service.awaitFavorDrama(dramaId = dramaId, episodeIndex = dramaEpisodeIndex, state = targetState)
    }.onSuccess {
        Log.d("HomeRecommendExpand", "toggleFavorite sdkSuccess dramaId=$dramaId episode=$dramaEpisodeIndex target=$targetState")
    }.onFailure {
        Log.w("HomeRecommendExpand", "favorDrama failed", it)
    }
}
