/*
 * Builds the ranking and new-releases view models after the drama SDK starts, waits for each to
 * finish loading, and checks the order, rank numbers, hot-value text, selected tab and tag labels
 * they produce.
 */
package bralatix.shequ.feature.theater

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.feature.awaitUntil
import bralatix.shequ.feature.startDramaSdk
import bralatix.shequ.feature.theater.newreleases.data.RemoteTheaterNewReleasesRepository
import bralatix.shequ.feature.theater.newreleases.presentation.TheaterNewReleasesViewModel
import bralatix.shequ.feature.theater.ranking.data.RemoteTheaterRankingRepository
import bralatix.shequ.feature.theater.ranking.presentation.TheaterRankingViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The theater pages over the drama SDK stand-in's catalog (six dramas in three categories). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TheaterJobsTest {
    /**
     * JUnit makes a new instance for each test, so this application context is fetched again for
     * each one.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = startDramaSdk(context)

    @Test
    fun rankingAndNewReleasesOrderByFavourites() {
        val ranking = TheaterRankingViewModel(RemoteTheaterRankingRepository()).uiState.awaitUntil { !it.isLoading }.content!!
        assertEquals(listOf(1 to 7002L, 2 to 7005L, 3 to 7001L), ranking.cards.take(3).map { it.rank to it.dramaId })
        assertEquals("8830热搜值", ranking.cards.first().hotValueText)
        assertEquals("排行榜", ranking.selectedTab)

        val releases = TheaterNewReleasesViewModel(RemoteTheaterNewReleasesRepository()).uiState.awaitUntil { !it.isLoading }.content!!
        // New releases also follow favourites: the first three match the ranking's top three, and
        // all six dramas appear.
        assertEquals(listOf(7002L, 7005L, 7001L, 7006L, 7003L, 7004L), releases.cards.map { it.dramaId })
        // Only the first two tag texts are pinned: 新剧 on the first card and 欢乐首发 on the second.
        assertEquals(listOf("新剧", "欢乐首发"), releases.cards.take(2).map { it.tagText })
    }
}
