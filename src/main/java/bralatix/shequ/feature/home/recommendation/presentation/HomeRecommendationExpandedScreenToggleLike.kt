/*
 * Sends a like or unlike for one episode through the Pangle drama service and logs the outcome;
 * errors are caught and logged, so the function returns Unit either way.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import android.util.Log
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitLikeEpisode

internal suspend fun toggleLike(dramaId: Long, dramaEpisodeIndex: Int, targetState: Boolean) {
    runCatching {
        // A failed service lookup is rethrown by getOrThrow, skipping the like call and ending in
        // onFailure.
        val service = PangleSdkManager.awaitDramaService().getOrThrow()
        service.awaitLikeEpisode(dramaId = dramaId, episodeIndex = dramaEpisodeIndex, state = targetState)
    }.onSuccess {
        Log.d("HomeRecommendExpand", "toggleLike sdkSuccess dramaId=$dramaId episode=$dramaEpisodeIndex target=$targetState")
    }.onFailure {
        Log.w("HomeRecommendExpand", "likeEpisode failed", it)
    }
}
