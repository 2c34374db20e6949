/*
 * Tests several sheet and dialog view models built on in-memory repositories. Each test performs
 * actions and uses awaitUntil on the uiState flow to wait for the change. The comment test expects
 * a comment posted through CommentEditorViewModel to appear in the list of a separately built
 * CommentListExpandedViewModel, so the two fake repositories must share their comments. The second
 * test checks favourites, playback speed and the tips collect flag in turn. Each view model loads
 * before it is acted on.
 */
package bralatix.shequ.feature.home

import android.app.Application
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.feature.awaitUntil
import bralatix.shequ.feature.home.comment.data.FakeCommentEditorRepository
import bralatix.shequ.feature.home.comment.data.FakeCommentListExpandedRepository
import bralatix.shequ.feature.home.comment.presentation.CommentEditorViewModel
import bralatix.shequ.feature.home.comment.presentation.CommentListExpandedViewModel
import bralatix.shequ.feature.home.favorite.data.FakeAddToFavoritesRepository
import bralatix.shequ.feature.home.favorite.presentation.AddToFavoritesViewModel
import bralatix.shequ.feature.home.swipe.data.FakePlaybackSpeedRepository
import bralatix.shequ.feature.home.swipe.presentation.PlaybackSpeedViewModel
import bralatix.shequ.feature.search.tips.data.FakeHotRankingTipsRepository
import bralatix.shequ.feature.search.tips.presentation.HotRankingTipsViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The sheets and dialogs served by in-memory repositories: each action really changes what they show. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeSheetJobsTest {
    @Test
    fun postedCommentShowsInTheListAndLikesCountUpAndBack() {
        val editor = CommentEditorViewModel(FakeCommentEditorRepository())
        editor.uiState.awaitUntil { !it.isLoading }
        // Submitting an empty draft must set this exact error message instead of posting.
        editor.submit()
        assertEquals("评论内容不能为空", editor.uiState.awaitUntil { it.errorMessage != null }.errorMessage)
        editor.onDraftChange("好看！")
        editor.submit()
        // An emptied draft is the sign that the post went through.
        editor.uiState.awaitUntil { it.draft.isEmpty() }

        val list = CommentListExpandedViewModel(FakeCommentListExpandedRepository())
        // The newly posted comment must come first and start with zero likes.
        val first = list.uiState.awaitUntil { !it.isLoading }.content!!.comments.first()
        assertEquals("好看！" to 0, first.text to first.likeCount)
        // single() fails unless the first comment with replies has exactly one reply.
        val reply = list.uiState.value.content!!.comments.first { it.replies.isNotEmpty() }.replies.single()
        list.toggleLike(reply.id)
        // Liking the reply must mark it and raise its count by exactly one.
        list.uiState.awaitUntil { s -> s.content!!.comments.any { c -> c.replies.any { it.liked && it.likeCount == reply.likeCount + 1 } } }
        list.toggleLike(reply.id)
        // A second toggle must unlike it, leaving no liked reply anywhere.
        list.uiState.awaitUntil { s -> s.content!!.comments.none { c -> c.replies.any { it.liked } } }
    }

    @Test
    fun favouriteDialogSpeedAndTipsKeepTheirChoice() {
        // The drama is selected before the view model is built, so its first load sees 7005.
        SelectedContentStore.selectDrama(7005L)
        val favourites = AddToFavoritesViewModel(FakeAddToFavoritesRepository())
        assertEquals("加入收藏", favourites.uiState.awaitUntil { !it.isLoading }.content!!.confirmText)
        favourites.toggleFavorite()
        // Once added, the confirm button must switch to the remove text.
        assertEquals("取消收藏", favourites.uiState.awaitUntil { it.content!!.isAdded }.content!!.confirmText)

        val speed = PlaybackSpeedViewModel(FakePlaybackSpeedRepository())
        // The default speed is 1.0 until one is chosen.
        assertEquals(1.0f, speed.uiState.awaitUntil { !it.isLoading }.content!!.selectedSpeed)
        speed.selectSpeed(1.5f)
        speed.uiState.awaitUntil { it.content!!.selectedSpeed == 1.5f }

        val tips = HotRankingTipsViewModel(FakeHotRankingTipsRepository())
        tips.uiState.awaitUntil { !it.isLoading }
        tips.toggleCollect()
        tips.uiState.awaitUntil { it.content!!.collected }
    }
}
