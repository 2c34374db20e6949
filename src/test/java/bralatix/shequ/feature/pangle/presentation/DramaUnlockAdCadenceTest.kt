/*
 * Tests the episode counting of DramaUnlockAdCadence, whose state is reached through the type name
 * and so persists between tests. onEpisode reports for each episode whether a cadence ad is due.
 * After each sixth new episode of a drama it returns true, while replays, earlier episodes and
 * episode 0 count nothing. Switching drama restarts the count, and noteDjxUnlockAd restarts it and
 * suppresses the cadence ad for three seconds. The setup resets the state and moves the clock past
 * that window before every test.
 */
package bralatix.shequ.feature.pangle.presentation

import android.app.Application
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DramaUnlockAdCadenceTest {
    @Before
    fun freshDramaAndClockPastTheWindow() {
        // The state persists between tests, so it is reset before each one.
        DramaUnlockAdCadence.reset(-1L)
        // Under Robolectric this moves the clock forward without waiting in real time, so no
        // earlier suppression is still active.
        SystemClock.sleep(10_000L)
    }

    /**
     * Returns one result per episode in order, so index 5 is the sixth episode.
     */
    private fun triggers(dramaId: Long, episodes: IntRange) = episodes.map { DramaUnlockAdCadence.onEpisode(dramaId, it) }

    @Test
    fun everySixthNewEpisodeTriggersAndReplaysDoNotCount() {
        assertEquals(listOf(false, false, false, false, false, true), triggers(7L, 1..6))
        // Going back or replaying counts nothing; the next six new episodes trigger again.
        assertFalse(DramaUnlockAdCadence.onEpisode(7L, 3))
        assertFalse(DramaUnlockAdCadence.onEpisode(7L, 6))
        assertEquals(listOf(false, false, false, false, false, true), triggers(7L, 7..12))
        assertFalse(DramaUnlockAdCadence.onEpisode(7L, 0))
    }

    @Test
    fun anotherDramaStartsTheCountAgain() {
        // Five episodes of drama 7 leave it one short; switching to drama 8 must need six new ones
        // again.
        triggers(7L, 1..5)
        assertEquals(listOf(false, false, false, false, false, true), triggers(8L, 1..6))
    }

    @Test
    fun unlockAdSuppressesTheCadenceAdForThreeSecondsAndRestartsTheCount() {
        triggers(7L, 1..3)
        // Recorded after three counted episodes, so those three no longer count toward the next
        // ad.
        DramaUnlockAdCadence.noteDjxUnlockAd(7L)
        // Six more new episodes are needed after an unlock ad; within 3 s the sixth shows nothing.
        assertEquals(listOf(false, false, false, false, false, false), triggers(7L, 4..9))
        // Moves the clock past the three-second window; the next six new episodes, 10 to 15, must
        // end with a trigger.
        SystemClock.sleep(3_000L)
        assertTrue(triggers(7L, 10..15).last())
    }
}
