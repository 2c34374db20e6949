/*
 * Runs the article list and detail screens against a StubBackend through the API built by
 * NetworkModule. The list view model loads published articles. SelectedContentStore carries the
 * chosen id to the detail view model, which loads that article's title and HTML body. The
 * repository tests check paging against the total and that the first page is served from a cache
 * unless a refresh is forced. They also check that unpublished articles and id 0 give fixed error
 * messages.
 */
package bralatix.shequ.feature.article

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.feature.article.detail.data.RemoteArticleDetailRepository
import bralatix.shequ.feature.article.detail.presentation.ArticleDetailViewModel
import bralatix.shequ.feature.article.list.data.RemoteArticleListRepository
import bralatix.shequ.feature.article.list.presentation.ArticleListViewModel
import bralatix.shequ.feature.awaitUntil
import bralatix.shequ.feature.backendApi
import bralatix.shequ.stub.backend.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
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
class ArticleJobsTest {
    /**
     * backend is a var because the paging test stops it and starts a new one, and tearDown must
     * stop whichever one is running.
     */
    private lateinit var backend: StubBackend
    private lateinit var store: AuthSessionStore

    @Before
    fun setUp() {
        backend = StubBackend.start()
        store = AuthSessionStore(ApplicationProvider.getApplicationContext())
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun listShowsPublishedArticlesAndDetailOpensTheSelectedOne() {
        val list = ArticleListViewModel(RemoteArticleListRepository(backendApi(store), store))
        // awaitUntil idles the main looper, where the view model posts its state, until loading
        // ends.
        val content = list.uiState.awaitUntil { !it.isLoading }.content!!
        assertEquals(listOf("短剧入门：三分钟看懂一部剧", "积分怎么攒得快"), content.articles.map { it.title })
        // Only the path suffix is checked, since the host part comes from the stub backend's URL.
        assertTrue(content.articles.first().thumbnailUrl!!.endsWith("/articles/1.png"))
        assertFalse(content.hasMore)

        // The detail view model reads the chosen id from SelectedContentStore, so it must be
        // selected before the view model is built.
        SelectedContentStore.selectArticle(content.articles[1].id)
        val detail = ArticleDetailViewModel(RemoteArticleDetailRepository(backendApi(store), store))
        val article = detail.uiState.awaitUntil { !it.isLoading }.content!!
        assertEquals("积分怎么攒得快", article.title)
        assertEquals("<p>签到、福利场、日常小福利都能领积分。</p>", article.body)
    }

    @Test
    fun pagingFollowsTheTotalAndRefreshBypassesTheCachedFirstPage() = runBlocking {
        val repository = RemoteArticleListRepository(backendApi(store), store)
        val first = (repository.fetchContent(page = 1, limit = 1) as AppResult.Success).data
        val second = (repository.fetchContent(page = 2, limit = 1) as AppResult.Success).data
        // With a limit of 1 and two published articles, page 1 reports more to come and page 2
        // does not.
        assertEquals(true to false, first.hasMore to second.hasMore)
        assertEquals(listOf(1, 2), (first.articles + second.articles).map { it.id })

        backend.stop()
        // The first page comes from the 10-minute cache; a forced refresh asks the (gone) server.
        assertTrue(repository.fetchContent(page = 1, limit = 1) is AppResult.Success)
        assertTrue(repository.fetchContent(page = 1, limit = 1, forceRefresh = true) is AppResult.Error)
        // A fresh backend is started so tearDown has a running server to stop.
        backend = StubBackend.start()
    }

    @Test
    fun unpublishedOrInvalidArticleIsAnError() = runBlocking {
        val repository = RemoteArticleDetailRepository(backendApi(store), store)
        // id 3 is refused as unpublished or missing, and id 0 is refused as an invalid id.
        assertEquals(AppResult.Error("文章已下架或不存在"), repository.fetchContent(3))
        assertEquals(AppResult.Error("文章 id 无效"), repository.fetchContent(0))
    }
}
