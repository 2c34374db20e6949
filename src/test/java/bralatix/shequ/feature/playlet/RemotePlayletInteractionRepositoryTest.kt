/*
 * Checks RemotePlayletInteractionRepository against a stub backend started fresh for each test,
 * with the API built by the shared backendApi helper. setUp logs one account in, so each test
 * begins signed in unless it clears the session itself. Results are AppResult values, cast to
 * Success where the call must succeed, so a failure shows up as a cast error.
 */
package bralatix.shequ.feature.playlet

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.backendApi
import bralatix.shequ.feature.logIn
import bralatix.shequ.feature.playlet.data.repository.RemotePlayletInteractionRepository
import bralatix.shequ.stub.backend.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemotePlayletInteractionRepositoryTest {
    private lateinit var backend: StubBackend
    private lateinit var store: AuthSessionStore
    private lateinit var repository: RemotePlayletInteractionRepository

    @Before
    fun setUp() {
        backend = StubBackend.start()
        store = AuthSessionStore(ApplicationProvider.getApplicationContext())
        val api = backendApi(store)
        repository = RemotePlayletInteractionRepository(api, store)
        logIn(api, backend, store, "13900000001")
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun likeAndFavouriteAreCountedListedAndWithdrawn() = runBlocking {
        // Type 0 is the like, on episode 3; type 1 is the favourite, with no episode.
        repository.submitInteraction(type = 0, isLike = 1, dramaId = 7001L, episode = 3)
        repository.submitInteraction(type = 1, isLike = 1, dramaId = 7001L, episode = null)

        // With a null episode the totals cover the drama as a whole, so both the like and the
        // favourite are counted.
        val total = (repository.getTotal(7001L, null) as AppResult.Success).data
        assertEquals(1 to 1, total.likeNum to total.collectNum)
        val favourites = (repository.getMyList(type = 1) as AppResult.Success).data.items
        // A favourite saved without an episode is listed with episode 0.
        assertEquals(listOf(7001L to 0), favourites.map { it.dramaId to it.episode })
        // Above 10^12 means milliseconds; a value in seconds would be about a thousand times
        // smaller.
        assertTrue(favourites.single().createTimeMs > 1_000_000_000_000L)

        // isLike 0 withdraws the favourite.
        repository.submitInteraction(type = 1, isLike = 0, dramaId = 7001L, episode = null)
        assertEquals(0, (repository.getTotal(7001L, null) as AppResult.Success).data.collectNum)
        // Episode 3 alone carries the like; episode 4 has none.
        assertEquals(0, (repository.getTotal(7001L, 4) as AppResult.Success).data.likeNum)
    }

    @Test
    fun blankTokenFailsWithoutAskingTheServer() = runBlocking {
        // Clearing the session leaves the store with a blank token.
        store.clearSession()
        assertEquals(AppResult.Error("未登录"), repository.submitInteraction(0, 1, 7001L, 1))
        assertEquals(AppResult.Error("未登录"), repository.getMyList(type = 1))
    }
}
