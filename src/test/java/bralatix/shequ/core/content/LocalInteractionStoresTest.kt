/*
 * Exercises two object-level stores backed by the app context. ProfileInteractionStore keeps drama
 * likes, favourites and history as cards, newest first and capped by the limit argument, and bumps
 * a shared version counter on each write. DramaEpisodeProgressStore tracks per-episode progress
 * that starts above zero once opened, only rises, and counts as completed at 1.
 */
package bralatix.shequ.core.content

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalInteractionStoresTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun likesFavouritesAndHistoryAreKeptNewestFirstAndBumpTheVersion() {
        // The version counter is shared object state, so the test compares against a starting
        // value rather than an absolute number.
        val before = ProfileInteractionStore.version.value
        assertTrue(ProfileInteractionStore.setDramaLike(context, 7L, "甲", "https://img/7.png", liked = true))
        assertTrue(ProfileInteractionStore.setDramaFavorite(context, 7L, "甲", null, favorited = true))
        ProfileInteractionStore.recordDramaHistory(context, 7L, "甲", null)
        ProfileInteractionStore.recordDramaHistory(context, 8L, "乙", null)
        // Recording drama 7 again moves it back to the front instead of adding a second entry, so
        // history reads 7 then 8.
        ProfileInteractionStore.recordDramaHistory(context, 7L, "甲", null)

        assertEquals(listOf("7", "8"), ProfileInteractionStore.getHistoryCards(context, 6).map { it.contentId })
        // The limit argument caps the number of cards returned.
        assertEquals(1, ProfileInteractionStore.getHistoryCards(context, 1).size)
        val liked = ProfileInteractionStore.getLikeCards(context, 6).single()
        // The liked card keeps the image URL given when it was liked.
        assertEquals(ProfileInteractionCard(ProfileTrackedContentType.DRAMA, "7", "甲", "https://img/7.png"), liked)
        assertTrue(ProfileInteractionStore.isDramaFavorited(context, 7L))

        // setDramaLike returns the resulting state, so unliking returns false.
        assertFalse(ProfileInteractionStore.setDramaLike(context, 7L, "甲", null, liked = false))
        assertFalse(ProfileInteractionStore.isDramaLiked(context, 7L))
        assertTrue(ProfileInteractionStore.getLikeCards(context, 6).isEmpty())
        // Six writes bumped the version: the like, the favourite, three history records and the
        // unlike. The reads did not bump it.
        assertEquals(before + 6, ProfileInteractionStore.version.value)
    }

    @Test
    fun episodeProgressStartsWhenOpenedNeverGoesBackAndCompletesAtTheEnd() {
        // Opening an episode alone gives it a progress above 0f.
        DramaEpisodeProgressStore.markEpisodeOpened(context, 3L, 2)
        assertTrue(DramaEpisodeProgressStore.getProgress(context, 3L, 2) > 0f)
        DramaEpisodeProgressStore.updateProgress(context, 3L, 2, 0.5f)
        // The lower value 0.2f is ignored, and progress stays at the higher 0.5f.
        DramaEpisodeProgressStore.updateProgress(context, 3L, 2, 0.2f)
        assertEquals(0.5f, DramaEpisodeProgressStore.getProgress(context, 3L, 2))
        assertFalse(DramaEpisodeProgressStore.isCompleted(context, 3L, 2))

        DramaEpisodeProgressStore.updateProgress(context, 3L, 2, 1f)
        assertTrue(DramaEpisodeProgressStore.isCompleted(context, 3L, 2))
        // An episode that was never touched reads 0f.
        assertEquals(0f, DramaEpisodeProgressStore.getProgress(context, 3L, 3))
    }
}
