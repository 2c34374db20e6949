/*
 * Shows profile routes on screen in ProfileHostActivity, with their view models supplied by hand
 * over the real repository and a stub backend started for each test. ProfileScreensApp answers the
 * profile session entry point with the store each test sets while its fields are built, so code
 * that reads that entry point from the application shares the test's session. Rule order matters:
 * the first rule registers the host activity with Robolectric's package manager before the compose
 * rule launches it. show() gives the composition an owner whose default factory returns the
 * matching view model passed in.
 */
package bralatix.shequ.feature.profile.presentation

import android.app.Application
import android.content.ComponentName
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.core.app.ApplicationProvider
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.feature.awaitUntil
import bralatix.shequ.feature.backendApi
import bralatix.shequ.feature.logIn
import bralatix.shequ.feature.playlet.data.repository.RemotePlayletInteractionRepository
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository
import bralatix.shequ.feature.profile.presentation.favor.FavorListViewModel
import bralatix.shequ.stub.backend.StubBackend
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

/** A test application in place of the Hilt one: it answers the profile session entry point with the test's store. */
class ProfileScreensApp : Application(), GeneratedComponentManager<Any> {
    /**
     * A new component object is built on each call and reads the companion store at that moment,
     * so it always returns the current test's store.
     */
    override fun generatedComponent(): Any = object : ProfileSessionEntryPoint, GeneratedComponent {
        override fun authSessionStore() = store
    }

    companion object {
        /**
         * Set while each test instance is constructed; reading it before then throws.
         */
        lateinit var store: AuthSessionStore
    }
}

/** The profile routes on screen, with their view models over the real repository and the stub backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProfileScreensApp::class)
class ProfileScreensTest {
    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // Registering the activity lets the compose rule's launch resolve it under
            // Robolectric.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ProfileHostActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ProfileHostActivity>()

    /**
     * JUnit builds a new instance for each test, so each test gets its own backend, stopped in
     * tearDown.
     */
    private val backend = StubBackend.start()
    private val store = AuthSessionStore(ApplicationProvider.getApplicationContext()).apply {
        clearSession()
        // Assigned during construction, before the compose rule runs or anything composes.
        ProfileScreensApp.store = this
    }
    private val api = backendApi(store)
    private val repository = ProfileRemoteRepository(api, store)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun personalCenterShowsTheUserAndOpensItsPages() {
        logIn(api, backend, store, "13800000002")
        // The resume refresh skips the first 3 s after boot; the emulated device has just booted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        val opened = mutableListOf<String>()
        show(ProfileViewModel(repository, store), FavorListViewModel(RemotePlayletInteractionRepository(api, store))) {
            PersonalCenterRoute(
                onPoints = { opened += "points" },
                onMessage = { opened += "messages" },
                onTutor = { opened += "mentor" },
                onFans = { opened += "fans" },
            )
        }
        // The nickname appears only once the user info has loaded.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("小满").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("ID:10002").assertExists()
        compose.onNodeWithText("积分").performClick()
        compose.onNodeWithText("消息").performClick()
        compose.onNodeWithText("查询导师").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("我的粉丝").performSemanticsAction(SemanticsActions.OnClick)
        // The four callbacks fired in the order clicked, so each control is wired to its own
        // callback.
        assertEquals(listOf("points", "messages", "mentor", "fans"), opened)
    }

    @Test
    fun withdrawalShowsTheServersRefusalAndOffersBinding() {
        logIn(api, backend, store, "13900000011")
        val vm = ProfileViewModel(repository, store)
        val opened = mutableListOf<String>()
        show(vm) { WalletWithdrawRoute(onBack = {}, onDetail = {}, onBindWeChat = { opened += "wx" }, onBindAlipay = { opened += "zfb" }) }
        // The amount field is the only node that accepts text input.
        compose.onNode(hasSetTextAction()).performTextInput("5")
        compose.onNodeWithText("立即提现").performClick()
        compose.waitUntil(15_000) { compose.onAllNodesWithText("提现失败").fetchSemanticsNodes().isNotEmpty() }
        // The refusal from the server is also shown as a toast.
        assertEquals("请先绑定微信", ShadowToast.getTextOfLatestToast())

        compose.onNodeWithText("我知道了").performClick()
        // The second bind button is the Alipay one, as the recorded "zfb" shows.
        compose.onAllNodesWithText("去绑定")[1].performClick()
        assertEquals(listOf("zfb"), opened)
    }

    @Test
    fun newMessagesCarryTheDotOnceAndOpenTheirDetail() {
        logIn(api, backend, store, "13800000003")
        val opened = mutableListOf<Long>()
        val viewModel = ProfileMessageListViewModel(api, store)
        show(viewModel) { ProfileMessageListRoute(onBack = {}, onDetail = { opened += it }) }
        viewModel.uiState.awaitUntil(15_000) { !it.isLoading }
        // Once the list is shown, the store records the message total as seen.
        compose.waitUntil(15_000) { store.current().lastSeenMessageTotal == 2 }
        // Both messages carry the new-message dot on this first view.
        compose.onAllNodesWithContentDescription("新消息").assertCountEquals(2)
        compose.onNodeWithText("[系统通知] 欢迎来到欢乐社区").performClick()
        // The opened message's id is passed to onDetail.
        assertEquals(listOf(1L), opened)
    }

    /** Shows [content] with [viewModels] as what hiltViewModel() finds for their classes. */
    private fun show(vararg viewModels: ViewModel, content: @Composable () -> Unit) {
        // A fresh store means no view model is cached, so each lookup goes to the default factory
        // below.
        val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            override val viewModelStore = ViewModelStore()
            override val defaultViewModelProviderFactory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModels.first(modelClass::isInstance) as T
            }
        }
        // Content is set on the activity the compose rule launched, under this owner.
        compose.setContent { CompositionLocalProvider(LocalViewModelStoreOwner provides owner) { content() } }
    }
}
