/*
 * Tests the home feed, its expanded page and the episode sheet view models against the StubBackend
 * and the started drama SDK. setUp creates a fresh store and a RemotePlayletInteractionRepository
 * for each test, and each test builds its own view models from them. Tests wait for the uiState
 * flow with awaitUntil, and some then confirm the effect on the server by polling playlet queries
 * with eventually. Logging in with logIn, saving a session with an unissued token, or staying
 * logged out selects how the backend answers interaction requests.
 */
package bralatix.shequ.feature.home

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.pangle.PangleDramaOverlayInfo
import bralatix.shequ.feature.awaitUntil
import bralatix.shequ.feature.backendApi
import bralatix.shequ.feature.eventually
import bralatix.shequ.feature.home.episode.data.RemoteEpisodeSelectionRepository
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionIntent
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionViewModel
import bralatix.shequ.feature.home.recommendation.data.RemoteHomeRecommendationExpandedRepository
import bralatix.shequ.feature.home.recommendation.data.RemoteHomeRecommendationRepository
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationExpandedViewModel
import bralatix.shequ.feature.home.recommendation.presentation.HomeRecommendationViewModel
import bralatix.shequ.feature.logIn
import bralatix.shequ.feature.playlet.data.repository.RemotePlayletInteractionRepository
import bralatix.shequ.feature.startDramaSdk
import bralatix.shequ.stub.backend.StubBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Home feed, its expanded page and the episode sheet over the SDK stand-in and the stub backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeDramaJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: StubBackend
    private lateinit var store: AuthSessionStore
    private lateinit var playlet: RemotePlayletInteractionRepository

    @Before
    fun setUp() {
        // The SDK is started before the backend and the view models, which read drama data from
        // it.
        startDramaSdk(context)
        backend = StubBackend.start()
        store = AuthSessionStore(context)
        playlet = RemotePlayletInteractionRepository(backendApi(store), store)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Builds a new view model each time, so its initial load starts when a test calls this.
     */
    private fun homeViewModel() =
        HomeRecommendationViewModel(RemoteHomeRecommendationRepository(), playlet, store, context)

    @Test
    fun feedLoadsTheTopDramaAndFavouriteCountsFollowTheServer() {
        // Logging in first lets the favourite request below be accepted by the backend.
        logIn(backendApi(store), backend, store, "13900000002")
        val viewModel = homeViewModel()
        val content = viewModel.uiState.awaitUntil { !it.isLoading }.content!!
        assertEquals(7002L to "晨光外卖员", content.dramaId to content.title)
        assertEquals("观看完整剧集·全24集", content.watchButtonText)

        viewModel.toggleFavor(1)
        // Read right after the call, without waiting, so the count and flag must already show the
        // change.
        assertEquals(true to 1, viewModel.uiState.value.content!!.let { it.isFavorited to it.collectNum })
        // Polls the server total until the favourite count reaches one; a failure or another count
        // yields null and keeps polling.
        eventually { (runBlocking { playlet.getTotal(7002L, null) } as? AppResult.Success)?.data?.takeIf { it.collectNum == 1 } }
    }

    @Test
    fun aDramaTheFeedMovesToShowsItsOwnLikeTotal() {
        val viewModel = homeViewModel()
        viewModel.uiState.awaitUntil { !it.isLoading }
        // Nobody is logged in; the move to drama 7001 must still load that drama's like total into
        // the heat label.
        viewModel.updateDramaOverlay(PangleDramaOverlayInfo(dramaId = 7001L, title = "归乡的灯"))
        val content = viewModel.uiState.awaitUntil { it.content!!.dramaId == 7001L && it.content!!.heatLabel.isNotEmpty() }.content!!
        // The label is the like count followed by the heat suffix, for example 57 likes giving
        // "57热度".
        assertEquals(content.heatLabel, "${content.likeCount}热度")
    }

    @Test
    fun refusedFavouriteIsRolledBack() {
        // A session whose token the backend did not issue, so favourite requests are refused.
        store.saveLoginSession(phoneNumber = "13900000004", token = "not-issued")
        val viewModel = homeViewModel()
        viewModel.uiState.awaitUntil { !it.isLoading }
        viewModel.toggleFavor(1)
        // The optimistic favourite must be undone in the flag, the number and the shown count
        // text.
        viewModel.uiState.awaitUntil { it.content!!.let { c -> !c.isFavorited && c.collectNum == 0 && c.collectCount == "0" } }
    }

    @Test
    fun aLikeTheSdkRefusesIsUndoneAlsoForTheNextOverlay() {
        store.saveLoginSession(phoneNumber = "13900000004", token = "not-issued")
        val viewModel = homeViewModel()
        viewModel.uiState.awaitUntil { !it.isLoading }
        // A drama the SDK does not know, so its like call fails.
        val unknown = PangleDramaOverlayInfo(dramaId = 424_242L, title = "未上架")
        viewModel.updateDramaOverlay(unknown)
        viewModel.toggleLike(1)
        // The refused like must be undone first; the same drama is then applied again.
        viewModel.uiState.awaitUntil { !it.content!!.isLiked }
        viewModel.updateDramaOverlay(unknown)
        // Read at once after the update, so reapplying the overlay must not restore the refused
        // like.
        assertFalse(viewModel.uiState.value.content!!.isLiked)
    }

    @Test
    fun aFailedFavouriteRefreshKeepsTheShownCount() {
        val viewModel = homeViewModel()
        val loaded = viewModel.uiState.awaitUntil { !it.isLoading }.content!!
        // Logged out, both interaction requests fail.
        viewModel.updateDramaOverlay(PangleDramaOverlayInfo(dramaId = loaded.dramaId!!, title = loaded.title))
        // The assertion reads the state right after the update, and the failed refresh must leave
        // the count as it was.
        assertEquals(loaded.collectCount, viewModel.uiState.value.content!!.collectCount)
    }

    @Test
    fun likeOrFavouriteWithoutLoginAsksForLoginAndChangesNothing() = runBlocking {
        val viewModel = homeViewModel()
        viewModel.uiState.awaitUntil { !it.isLoading }
        // The collector is launched before toggleLike, so the login request event cannot be
        // emitted before anyone listens; it fails after 2,000 ms without one.
        val loginAsked = launch { withTimeout(2_000) { viewModel.requireLoginEvents.first() } }
        viewModel.toggleLike(1)
        loginAsked.join()
        assertFalse(viewModel.uiState.value.content!!.isLiked)
    }

    @Test
    fun expandedPageFallsBackToTheFirstRecommendationForAnUnknownSelection() {
        // 999999 is not a drama the feed knows, so the expanded page must show the first
        // recommendation, 7002.
        SelectedContentStore.selectDrama(999_999L)
        val viewModel = HomeRecommendationExpandedViewModel(RemoteHomeRecommendationExpandedRepository(), playlet)
        assertEquals(7002L, viewModel.uiState.awaitUntil { !it.isLoading }.content?.dramaId)
    }

    @Test
    fun episodeSheetShowsTheSelectedDramaAndJoiningThePlaylistRollsBackWhenRefused() {
        SelectedContentStore.selectDrama(7001L, 2)
        val viewModel = EpisodeSelectionViewModel(RemoteEpisodeSelectionRepository(context), playlet, context)
        val content = viewModel.uiState.awaitUntil { !it.isLoading }.content!!
        assertEquals("归乡的灯" to "共30集", content.title to content.totalEpisodesText)
        // A drama with 30 episodes fits in a single range labelled 1-30.
        assertEquals(listOf("1-30"), content.ranges.map { it.label })

        // Not logged in: the backend call is refused, so the optimistic "已加入" is undone.
        viewModel.onIntent(EpisodeSelectionIntent.JoinPlaylist)
        // Not logged in, the backend refuses the join, so the optimistic flag must go back to
        // false.
        viewModel.uiState.awaitUntil { !it.isFavorited }

        logIn(backendApi(store), backend, store, "13900000003")
        viewModel.onIntent(EpisodeSelectionIntent.JoinPlaylist)
        viewModel.uiState.awaitUntil { it.isFavorited }
        // After login the join is accepted, and the server's type 1 list must hold exactly drama
        // 7001.
        eventually { (runBlocking { playlet.getMyList(type = 1) } as? AppResult.Success)?.data?.items?.takeIf { it.map { i -> i.dramaId } == listOf(7001L) } }
    }
}
