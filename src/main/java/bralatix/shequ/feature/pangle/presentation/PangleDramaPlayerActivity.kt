/*
 * Plays one drama in a full-screen player built from the DJX SDK's drama-detail fragment, with
 * hand-built overlays laid on top: an episode bar, a 2x speed banner with a lock hint, a speed
 * button, a title and summary panel, and a like/favorite column. onCreate reads the drama id and
 * start episode from the intent, builds the overlays, then hosts the SDK fragment. The SDK
 * listener feeds episode, metadata and position back into fields that drive the overlays, the
 * progress store, history and the episode ad cadence. Every touch passes through
 * dispatchTouchEvent first: a long press gives a temporary 2x, an upward drag locks it, and a
 * downward drag into the banner unlocks it. Like and favorite change local stores at once and roll
 * back when the SDK or backend call fails, and picking another episode relaunches this activity.
 */
package bralatix.shequ.feature.pangle.presentation

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import bralatix.shequ.MainActivity
import bralatix.shequ.R
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.core.content.DramaEpisodeProgressStore
import bralatix.shequ.core.content.ProfileInteractionStore
import bralatix.shequ.core.pangle.PangleSdkManager
import bralatix.shequ.core.pangle.awaitDrama
import bralatix.shequ.core.pangle.awaitFavorDrama
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionBottomSheetFragment
import bralatix.shequ.feature.home.episode.presentation.EpisodeSelectionPopupActivity
import bralatix.shequ.feature.playlet.data.repository.InteractionList
import bralatix.shequ.feature.playlet.data.repository.InteractionTotal
import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PangleDramaPlayerActivity : Hilt_PangleDramaPlayerActivity() {
    /**
     * Injected by Hilt during super.onCreate. It is used for favorite counts, the favorite list
     * and favorite submission.
     */
    @Inject
    lateinit var playletInteractionRepository: PlayletInteractionRepository

    /**
     * Fixed to true, so onCreate builds the like/favorite column and switches off the SDK's own
     * buttons. The update paths check dramaActionPanel with isInitialized, so with false the
     * column is simply never built.
     */
    private val useCustomDramaInteraction = true

    /**
     * -1 means no drama. onCreate finishes when the intent gives 0 or less, and the interaction
     * and episode-selection methods return early on such an id.
     */
    private var dramaId: Long = -1L
    /**
     * One-based episode shown in the overlays and written to the progress store. It is set from
     * the intent first, then from the "index" value of SDK callbacks.
     */
    private var currentEpisode: Int = 1
    /**
     * 0 means the count is not known yet, and the bottom bar then leaves out the "全N集" part.
     */
    private var totalEpisodes: Int = 0
    /**
     * Last duration value seen in SDK callbacks. It is kept across callbacks that lack one and is
     * passed with the play position to resolveDramaDurationMs.
     */
    private var rawDuration: Long = 0L

    /**
     * Metadata copied from SDK callback maps. Blank title and description are swapped for default
     * texts only at display time, so these fields stay blank until a callback supplies values.
     */
    private var dramaTitle: String = ""
    private var dramaDesc: String = ""
    private var dramaTag: String = ""
    private var dramaCoverImage: String = ""
    // ICP 备案号
    private var dramaIcp: String = ""

    /**
     * Bottom episode bar views, created in setupEpisodeBottomBar. The pill opens the episode
     * bottom sheet, and the expand icon toggles immersive mode.
     */
    private lateinit var episodeBottomBar: FrameLayout
    private lateinit var episodeBottomPill: LinearLayout
    private lateinit var episodeBottomText: TextView
    private lateinit var episodeBottomIcon: ImageView
    private lateinit var episodeBottomExpandIcon: ImageView

    // 倍速覆盖层（底部整条 + 锁定提示）
    private lateinit var speedBottomBar: FrameLayout
    private lateinit var speedLockHintView: LinearLayout

    // 倍速选择按钮（右上角）
    private lateinit var speedSelectButton: LinearLayout
    /**
     * Label of the speed button: "倍速" at 1.0, and the formatted speed otherwise.
     */
    private lateinit var speedSelectButtonText: TextView
    /**
     * Held so a new picker can dismiss the previous one and onDestroy can close an open one. The
     * dialog's dismiss listener clears it.
     */
    private var speedPickerDialog: BottomSheetDialog? = null
    /**
     * Speed last passed to setPlaybackSpeed. It is set even when the reflective SDK call fails.
     */
    private var currentPlaybackSpeed: Float = 1.0f
    /**
     * Speed to restore when a temporary long-press 2x ends; startTempSpeedMode captures it.
     */
    private var speedBeforeTempMode: Float = 1.0f

    /**
     * Info panel views, built in setupDramaInfoOverlay and filled by updateDramaInfoContent.
     */
    private lateinit var dramaInfoPanel: LinearLayout
    private lateinit var dramaTitleText: TextView
    // 备案号单行文本（显示在标题下面一行，与 dramaSummaryText 合为「标题 → 备案号 → 描述」）
    private lateinit var dramaIcpText: TextView
    private lateinit var dramaSummaryText: TextView

    /**
     * Like and favorite column, built only when useCustomDramaInteraction is true.
     */
    private lateinit var dramaActionPanel: LinearLayout
    private lateinit var likeActionIcon: ImageView
    private lateinit var likeActionText: TextView
    private lateinit var favoriteActionIcon: ImageView
    private lateinit var favoriteActionText: TextView
    /**
     * Flags drawn by the action column. They are set from ProfileInteractionStore first, then from
     * the SDK and repository in refreshInteractionState, and changed optimistically by the
     * toggles.
     */
    private var isDramaLiked: Boolean = false
    private var isDramaFavorited: Boolean = false
    // 上次刷新互动状态时的集数，避免同一集重复请求
    private var lastFavoriteRefreshEpisode: Int = 0
    /**
     * Tints for a selected like or favorite item; unselected items are drawn white.
     */
    private val likeHighlightColor = Color.parseColor("#FF3358")
    private val favoriteHighlightColor = Color.parseColor("#FFD93B")
    /**
     * Numeric counts and their formatted labels. Each place that changes a count also reformats
     * its text through formatActionCount.
     */
    private var likeCountValue: Int = 0
    private var collectCountValue: Int = 0
    private var likeCountText: String = "0"
    private var collectCountText: String = "0"

    /**
     * Main-looper handler for the long-press and auto-hide runnables. Both run on the UI thread
     * and can be removed by identity.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    // 倍速手势
    private var pointerDown = false
    /**
     * True while a long-press speed gesture is active. While it is set, moves are consumed instead
     * of reaching the player.
     */
    private var longPressSpeedActive = false
    /**
     * Set once the finger passes the touch slop before the long press fires, so a late runnable
     * does not start 2x during a swipe.
     */
    private var movedTooFar = false
    /**
     * Raw coordinates of the down event. Lock and unlock distances are measured from here, and the
     * synthetic CANCEL is placed here.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Filled in onCreate from the display density. The lock needs an upward drag of lockDistancePx
     * (80dp); the unlock needs a downward drag of unlockMinDragPx, the larger of 26dp and twice
     * the slop. Example at density 3 with slop 24px: lock 240px, unlock max(78, 48) = 78px.
     */
    private var touchSlopPx = 0
    private var lockDistancePx = 0f
    private var unlockMinDragPx = 0f
    /**
     * Y of the speed banner inside the root, compared against raw touch Y for the unlock zone. It
     * starts at Float.MAX_VALUE, so no touch counts as inside until a value is read.
     */
    private var speedSwitchZoneTopY = Float.MAX_VALUE

    /**
     * Last bottom navigation-bar inset applied, so updateBottomOverlayInsets only relayouts when
     * the inset changes.
     */
    private var navigationBarInsetPx: Int = 0

    /**
     * LOCKED_2X keeps 2x after the finger lifts. Returning to NORMAL through applySpeedMode sets
     * 1.0.
     */
    private enum class SpeedMode {
        NORMAL, LOCKED_2X,
    }

    private var speedMode = SpeedMode.NORMAL

    // 详情 bottomOffset（dp）；与 infoPanel 底部 margin 联动
    private val detailBottomOffsetDp = 103
    /**
     * Extra gap above the SDK's bottom offset. The info panel sits 103 + 14 = 117dp above the
     * bottom, plus the navigation-bar inset.
     */
    private val infoBottomGapDp = 14
    /**
     * When true, the info panel, action column and speed button are hidden. A back press leaves
     * this mode before it navigates.
     */
    private var isFullscreenMode = false
    /**
     * elapsedRealtime of the last progress write. It limits onDurationChange to one write per 800
     * ms.
     */
    private var lastProgressPersistAt = 0L
    /**
     * SDK widget created in onCreate and destroyed and cleared in onDestroy. navigateUpOnly asks
     * it whether it handles back itself.
     */
    private var widget: IDJXWidget? = null

    /**
     * Posted 220 ms after each down. Any up, cancel or move past the slop removes it, so it only
     * runs while the finger stays within the slop.
     */
    private val speedLongPressRunnable =
        Runnable {
            startTempSpeedMode()
        }

    /**
     * Posted with a 2200 ms delay when the speed banner is shown with auto-hide.
     */
    private val hideSpeedOptionRunnable =
        Runnable {
            hideSpeedOptionsIfNeeded()
        }

    /**
     * Looks up a static setGlobalSpeed(float) by class name on first use, and is null when the
     * class or method is absent. Every invoke passes a null receiver and is wrapped in
     * runCatching, so a missing method only leaves local state changed.
     */
    private val speedSetterMethod by lazy {
        runCatching {
            Class.forName("com.bytedance.sdk.djx.core.business.SpeedPlayManager")
                .getDeclaredMethod("setGlobalSpeed", Float::class.javaPrimitiveType)
        }.getOrNull()
    }

    /**
     * Registered as a property initializer so registration happens during construction, as the
     * Activity Result API requires before the activity is started. On RESULT_OK, missing extras
     * fall back to the current drama and episode, which handleEpisodeSelectionResult then treats
     * as no change.
     */
    private val episodeSelectionLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                // A result without an intent is ignored.
                val data = result.data ?: return@registerForActivityResult
                handleEpisodeSelectionResult(
                    selectedDramaId = data.getLongExtra(EpisodeSelectionPopupActivity.EXTRA_SELECTED_DRAMA_ID, dramaId),
                    selectedEpisode = data.getIntExtra(EpisodeSelectionPopupActivity.EXTRA_SELECTED_EPISODE, currentEpisode),
                )
            }
        }

    /**
     * True only while sendTouchCancelToChildren dispatches its own CANCEL. dispatchTouchEvent then
     * passes that event straight to super, so the gesture code does not reset its state.
     */
    private var dispatchingSyntheticCancel = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draws edge to edge. The insets listener below then moves the bottom overlays above the
        // navigation bar instead of the system padding the content.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.parseColor("#0F1116")
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // These thresholds need resources from an attached Context, so they are computed here
        // rather than in field initializers.
        touchSlopPx = ViewConfiguration.get(this).scaledTouchSlop
        lockDistancePx = dp(80f).toFloat()
        unlockMinDragPx = maxOf(dp(26f).toFloat(), touchSlopPx * 2f)

        // Root FrameLayout. Children draw in the order they are added, so overlays added after
        // playerHost stay above the SDK fragment placed inside it.
        val container =
            FrameLayout(this).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                setBackgroundColor(Color.BLACK)
            }
        val playerHost =
            FrameLayout(this).apply {
                // A generated id lets the fragment transaction at the end of onCreate target this
                // host.
                id = View.generateViewId()
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                setBackgroundColor(Color.BLACK)
            }
        container.addView(playerHost)
        setContentView(container)

        // 重置全局倍速
        currentPlaybackSpeed = 1.0f
        // Sends 1.0 to the SDK's global speed as well, so the global value starts at 1.0 whatever
        // it held before.
        runCatching { speedSetterMethod?.invoke(null, 1.0f) }

        // The order of these calls is also the drawing order, so speedBottomBar, added after
        // episodeBottomBar at the same spot, covers it when shown. The overlays exist before the
        // intent check below.
        setupEpisodeBottomBar(container)
        setupSpeedOverlay(container)
        setupSpeedSelectButton(container)
        setupDramaInfoOverlay(container)
        if (useCustomDramaInteraction) {
            setupDramaActionOverlay(container)
        }
        // Applies the bottom navigation-bar inset to the overlays on every insets pass. It returns
        // the insets object unchanged so the player host still receives it.
        ViewCompat.setOnApplyWindowInsetsListener(container) { _, insets ->
            val bottomInset =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            updateBottomOverlayInsets(bottomInset)
            insets
        }
        // Requests a pass so the listener runs once even if the insets never change later.
        container.requestApplyInsets()

        dramaId = intent.getLongExtra(EXTRA_DRAMA_ID, -1L)
        // A missing extra or a value below 1 becomes episode 1.
        val startEpisode = intent.getIntExtra(EXTRA_START_EPISODE, 1).coerceAtLeast(1)

        Log.d("PangleDramaPlayer", "onCreate dramaId=${dramaId} startEpisode=${startEpisode}")

        // An invalid id shows a toast and closes before any store, cadence or SDK work.
        if (dramaId <= 0L) {
            Toast.makeText(this, "短剧参数异常", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Results from the episode bottom sheet arrive here, bound to this activity's lifecycle.
        // As in the activity-result path, missing values fall back to the current drama and
        // episode.
        supportFragmentManager.setFragmentResultListener(
            EpisodeSelectionBottomSheetFragment.REQUEST_KEY,
            this,
        ) { _, bundle ->
            handleEpisodeSelectionResult(
                selectedDramaId = bundle.getLong(EpisodeSelectionBottomSheetFragment.RESULT_DRAMA_ID, dramaId),
                selectedEpisode = bundle.getInt(
                    EpisodeSelectionBottomSheetFragment.RESULT_EPISODE,
                    currentEpisode,
                ),
            )
        }

        // The start episode is marked opened and recorded as the last refreshed episode before the
        // listener exists. The first SDK callback for this same episode therefore does not trigger
        // a second interaction refresh.
        currentEpisode = startEpisode
        DramaEpisodeProgressStore.markEpisodeOpened(this, dramaId, startEpisode)
        lastFavoriteRefreshEpisode = startEpisode
        // Resets the ad cadence for this drama before any episode callback reaches
        // DramaUnlockAdCadence.onEpisode.
        DramaUnlockAdCadence.reset(dramaId)
        refreshInteractionState()
        updateEpisodeBottomBarContent()

        // Fields read from the callback map keep their earlier value when a lookup yields null.
        // The tag is the exception: it becomes "#短剧".
        val dramaListener =
            object : IDJXDramaListener() {
                override fun onDJXPageChange(position: Int, map: Map<String, Any>?) {
                    // A missing "index" falls back to the pager position plus one; position 4
                    // gives episode 5.
                    currentEpisode = map.intValue("index") ?: (position + 1).coerceAtLeast(1)
                    totalEpisodes = map.totalEpisodeCount() ?: totalEpisodes
                    // Three duration keys are tried in order, and the first non-null value wins.
                    rawDuration = map.longValue("video_duration")
                        ?: map.longValue("duration")
                        ?: map.longValue("total_duration")
                        ?: rawDuration
                    dramaTitle = map.stringValue("title") ?: dramaTitle
                    dramaDesc = map.stringValue("desc") ?: dramaDesc
                    // The tag is rebuilt on every callback without keeping the earlier value. With
                    // none of the three keys present, normalizeTopicLabel turns the empty string
                    // into "#短剧".
                    dramaTag = normalizeTopicLabel(map.stringValue("type") ?: map.stringValue("tag") ?: map.stringValue("label") ?: "")
                    dramaCoverImage = map.stringValue("cover_image") ?: map.stringValue("coverImage") ?: map.stringValue("cover") ?: dramaCoverImage
                    // 备案号可能在 map 里以不同 key 出现，统一回写到 dramaIcp，缺失则保留上一次有效值
                    val rawIcp = map.stringValue("icpNumber") ?: map.stringValue("icp_number")
                    dramaIcp = rawIcp ?: dramaIcp
                    Log.d(
                        "DramaIcpProbe",
                        "onDJXPageChange dramaId=$dramaId episode=$currentEpisode " +
                            "icpNumber=\"${map?.get("icpNumber")}\" icp_number=\"${map?.get("icp_number")}\" " +
                            "dramaIcp=\"$dramaIcp\" mapKeys=${map?.keys}",
                    )
                    // After the fields change, the bar and panel are refreshed, then history and
                    // progress are recorded. The cadence then decides on an ad, and likes and
                    // favorites are refreshed only if the episode number changed.
                    updateEpisodeBottomBarContent()
                    updateDramaInfoContent()
                    trackDramaHistory()
                    DramaEpisodeProgressStore.markEpisodeOpened(this@PangleDramaPlayerActivity, dramaId, currentEpisode)
                    // Both this callback and onDJXVideoPlay call onEpisode, so
                    // DramaUnlockAdCadence can receive the same episode twice. A true result calls
                    // showEpisodeCadenceRewardAd.
                    if (DramaUnlockAdCadence.onEpisode(dramaId, currentEpisode)) {
                        showEpisodeCadenceRewardAd(this@PangleDramaPlayerActivity, "PangleDramaPlayer")
                    }
                    refreshInteractionStateIfEpisodeChanged()
                }

                override fun onDJXVideoPlay(map: Map<String, Any>?) {
                    // Unlike onDJXPageChange, a missing index keeps the current episode here
                    // instead of falling back to a position.
                    currentEpisode = map.intValue("index") ?: currentEpisode
                    totalEpisodes = map.totalEpisodeCount() ?: totalEpisodes
                    rawDuration = map.longValue("video_duration")
                        ?: map.longValue("duration")
                        ?: map.longValue("total_duration")
                        ?: rawDuration
                    dramaTitle = map.stringValue("title") ?: dramaTitle
                    dramaDesc = map.stringValue("desc") ?: dramaDesc
                    dramaTag = normalizeTopicLabel(map.stringValue("type") ?: map.stringValue("tag") ?: map.stringValue("label") ?: "")
                    dramaCoverImage = map.stringValue("cover_image") ?: map.stringValue("coverImage") ?: map.stringValue("cover") ?: dramaCoverImage
                    val rawIcp = map.stringValue("icpNumber") ?: map.stringValue("icp_number")
                    dramaIcp = rawIcp ?: dramaIcp
                    Log.d(
                        "DramaIcpProbe",
                        "onDJXVideoPlay dramaId=$dramaId episode=$currentEpisode " +
                            "icpNumber=\"${map?.get("icpNumber")}\" icp_number=\"${map?.get("icp_number")}\" " +
                            "dramaIcp=\"$dramaIcp\" mapKeys=${map?.keys}",
                    )
                    updateEpisodeBottomBarContent()
                    updateDramaInfoContent()
                    trackDramaHistory()
                    DramaEpisodeProgressStore.markEpisodeOpened(this@PangleDramaPlayerActivity, dramaId, currentEpisode)
                    if (DramaUnlockAdCadence.onEpisode(dramaId, currentEpisode)) {
                        showEpisodeCadenceRewardAd(this@PangleDramaPlayerActivity, "PangleDramaPlayer")
                    }
                    refreshInteractionStateIfEpisodeChanged()
                }

                override fun onDJXVideoOver(map: Map<String, Any>?) {
                    // Both end callbacks keep the episode at least 1 and write progress 1f for it.
                    val idx = map.intValue("index") ?: currentEpisode
                    currentEpisode = idx.coerceAtLeast(1)
                    totalEpisodes = map.totalEpisodeCount() ?: totalEpisodes
                    updateEpisodeBottomBarContent()
                    DramaEpisodeProgressStore.updateProgress(this@PangleDramaPlayerActivity, dramaId, currentEpisode, 1f)
                }

                override fun onDJXVideoCompletion(map: Map<String, Any>?) {
                    val idx = map.intValue("index") ?: currentEpisode
                    currentEpisode = idx.coerceAtLeast(1)
                    totalEpisodes = map.totalEpisodeCount() ?: totalEpisodes
                    updateEpisodeBottomBarContent()
                    DramaEpisodeProgressStore.updateProgress(this@PangleDramaPlayerActivity, dramaId, currentEpisode, 1f)
                }

                // A call within 800 ms of the last one returns at once. The timestamp is updated
                // before the duration check, so a call that finds no duration still restarts the
                // window. Example: a resolved duration of 60000 and a current of 30000 give
                // progress 0.5, clamped to 0..1.
                override fun onDurationChange(current: Long) {
                    val now = SystemClock.elapsedRealtime()
                    if (now - lastProgressPersistAt < 800L) {
                        return
                    }
                    lastProgressPersistAt = now
                    val durationMs = resolveDramaDurationMs(rawDuration, current.coerceAtLeast(0L))
                    if (durationMs <= 0L) {
                        return
                    }
                    val progress = (current.coerceAtLeast(0L).toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
                    DramaEpisodeProgressStore.updateProgress(this@PangleDramaPlayerActivity, dramaId, currentEpisode, progress)
                }
            }

        // The SDK's back button routes through navigateUpOnly, and its bottom info and more menu
        // are hidden. The bottom offset is the same detailBottomOffsetDp from which the info panel
        // margin is computed.
        val detailConfig =
            buildDramaDetailConfig(this, "PangleDramaPlayer")
                .hideBack(false) {
                    navigateUpOnly()
                }
                .hideBottomInfo(true)
                .hideMore(true)
                .setBottomOffset(detailBottomOffsetDp)
                .listener(dramaListener)
        // With the custom column on, applyCustomInteractionConfig switches off the SDK's like,
        // favorite and double-tap handling.
        val configForWidget =
            if (useCustomDramaInteraction) {
                applyCustomInteractionConfig(detailConfig)
            } else {
                detailConfig
            }
        widget =
            DJXSdk.factory().createDramaDetail(
                DJXWidgetDramaDetailParams.obtain(dramaId, startEpisode, configForWidget),
            )
        // When the factory gives no fragment, the activity shows a toast and closes, and return
        // leaves onCreate.
        val widgetFragment: Fragment =
            widget?.fragment ?: run {
                Toast.makeText(this, "短剧组件创建失败", Toast.LENGTH_SHORT).show()
                finish()
                return
            }

        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of not restoring it from that state.
        supportFragmentManager
            .beginTransaction()
            .replace(playerHost.id, widgetFragment)
            .commitAllowingStateLoss()
    }

    /**
     * Back first leaves immersive mode; only the next back navigates.
     */
    override fun onBackPressed() {
        if (isFullscreenMode) {
            isFullscreenMode = false
            applyFullscreenVisibility()
            return
        }
        navigateUpOnly()
    }

    /**
     * Runs before any child view sees the event. This is what lets the speed gesture consume moves
     * and ups that the SDK player would otherwise handle.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 自身合成的 CANCEL 不动 speedMode，直接交给 super 分发
        if (dispatchingSyntheticCancel) return super.dispatchTouchEvent(ev)
        // handleSpeedGesture 返回 true 时吞掉事件，否则交给 super 正常分发
        if (handleSpeedGesture(ev)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Resets the static global speed to 1.0 so a speed picked here is not kept in the setter's
     * state. The widget is destroyed before super.onDestroy.
     */
    override fun onDestroy() {
        speedPickerDialog?.dismiss()
        releaseSpeedState()
        runCatching { speedSetterMethod?.invoke(null, 1.0f) }
        widget?.destroy()
        widget = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    /**
     * Lets the SDK widget handle back first: when canBackPress returns false, nothing happens
     * here, and a null widget passes. As task root it starts MainActivity with CLEAR_TOP and
     * SINGLE_TOP before finishing, so leaving returns to the main screen instead of ending the
     * task.
     */
    private fun navigateUpOnly() {
        if (widget?.canBackPress() == false) return
        releaseSpeedState()
        if (isTaskRoot) {
            startActivity(
                Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                },
            )
        }
        finish()
    }

    /**
     * The episode is clamped before the checks, so episode 0 of the current drama equals episode
     * 1. Choosing the playing episode of the same drama does nothing. Any other choice is marked
     * opened, starts a fresh instance of this activity and finishes this one.
     */
    private fun handleEpisodeSelectionResult(
        selectedDramaId: Long,
        selectedEpisode: Int,
    ) {
        val targetEpisode = selectedEpisode.coerceAtLeast(1)
        if (selectedDramaId <= 0L) return
        if (selectedDramaId == dramaId && targetEpisode == currentEpisode) return

        DramaEpisodeProgressStore.markEpisodeOpened(this, selectedDramaId, targetEpisode)
        startActivity(
            createIntent(
                context = this,
                dramaId = selectedDramaId,
                startEpisode = targetEpisode,
            ),
        )
        finish()
    }

    /**
     * A blank title is stored as "短剧内容#<id>" and a blank cover as null. This runs on every
     * page-change and play callback.
     */
    private fun trackDramaHistory() {
        val titleForHistory = dramaTitle.ifBlank { "短剧内容#$dramaId" }
        ProfileInteractionStore.recordDramaHistory(
            context = this,
            dramaId = dramaId,
            title = titleForHistory,
            coverImage = dramaCoverImage.ifBlank { null },
        )
        Log.d(
            "PangleDramaPlayer",
            "trackDramaHistory dramaId=$dramaId episode=$currentEpisode title=$titleForHistory cover=${dramaCoverImage.isNotBlank()}",
        )
    }

    /**
     * Compares the clamped episode with lastFavoriteRefreshEpisode, so repeated callbacks for one
     * episode cost one refresh. Example: a page change and a play for episode 3 trigger a single
     * refresh.
     */
    private fun refreshInteractionStateIfEpisodeChanged() {
        val ep = currentEpisode.coerceAtLeast(1)
        if (ep == lastFavoriteRefreshEpisode) {
            return
        }
        lastFavoriteRefreshEpisode = ep
        Log.d("PangleDramaPlayer", "refreshInteractionStateIfEpisodeChanged dramaId=$dramaId episode=$ep (changed)")
        refreshInteractionState()
    }

    /**
     * Works in two phases. Cached flags are drawn at once. A coroutine on lifecycleScope, which
     * runs on the main thread and is cancelled on destroy, then fills in SDK and server values.
     */
    private fun refreshInteractionState() {
        if (dramaId <= 0L) {
            return
        }
        val cachedLiked = ProfileInteractionStore.isDramaLiked(this, dramaId)
        val cachedFavorited = ProfileInteractionStore.isDramaFavorited(this, dramaId)
        isDramaLiked = cachedLiked
        isDramaFavorited = cachedFavorited
        updateDramaActionViews()

        lifecycleScope.launch {
            // Liked comes from the SDK's isFavor, falling back to the cache. The like count falls
            // back to 0. Favorite comes from the repository list, falling back to the cache only
            // when the list request failed. A successful list without this drama gives false.
            // A failed favorite-count request keeps the count shown.
            val dramaService = PangleSdkManager.awaitDramaService().getOrNull()
            val fullDrama =
                dramaService?.let { svc ->
                    runCatching { svc.awaitDrama(dramaId) }.getOrNull()
                }
            val isLikedFromSdk = fullDrama?.isFavor
            val likeCountFromSdk = fullDrama?.favoriteCount ?: 0
            // 用 getDrama 返回的备案号补齐或更新 dramaIcp
            val icpFromFull = fullDrama?.icpNumber?.trim().orEmpty()
            Log.d(
                "DramaIcpProbe",
                "awaitDrama dramaId=$dramaId " +
                    "icpNumber=\"${fullDrama?.icpNumber}\" title=\"${fullDrama?.title}\" " +
                    "status=${fullDrama?.status} type=\"${fullDrama?.type}\"",
            )
            // A redraw happens only for a non-empty value that differs from the current one.
            if (icpFromFull.isNotEmpty() && icpFromFull != dramaIcp) {
                dramaIcp = icpFromFull
                updateDramaInfoContent()
            }

            // 拉取 total 与收藏列表，用来判定「我是否收藏过该剧」
            val totalResult = playletInteractionRepository.getTotal(dramaId, null)
            // A failed total request keeps the count already shown; a count of 12 stays 12.
            val collectCountFromServer =
                (totalResult as? AppResult.Success<InteractionTotal>)?.data?.collectNum ?: collectCountValue

            val myListResult = playletInteractionRepository.getMyList(1, 1, 200)
            val watchlistItems = (myListResult as? AppResult.Success<InteractionList>)?.data?.items
            val isCollectedByEndpoint =
                watchlistItems?.any { it.dramaId == dramaId && it.isLike } ?: cachedFavorited

            // All values are assigned together and drawn once. Counts are clamped at 0 before
            // formatting.
            isDramaLiked = isLikedFromSdk ?: cachedLiked
            isDramaFavorited = isCollectedByEndpoint
            likeCountValue = likeCountFromSdk.coerceAtLeast(0)
            collectCountValue = collectCountFromServer.coerceAtLeast(0)
            likeCountText = formatActionCount(likeCountValue)
            collectCountText = formatActionCount(collectCountValue)
            updateDramaActionViews()
            Log.d(
                "PangleDramaPlayer",
                "refreshInteractionState dramaId=$dramaId liked=$isDramaLiked favorited=$isDramaFavorited episode=$currentEpisode like=$likeCountText collect=$collectCountText",
            )
        }
    }

    /**
     * Values of 10000 and above are shown in 万 with one decimal, truncated rather than rounded.
     * Example: 12345 → 1.2345 → 12.345 → 12 → "1.2万", and 10000 gives "1.0万". Zero and negatives
     * give "0".
     */
    private fun formatActionCount(value: Int): String =
        when {
            value >= 10000 -> {
                val wan = value / 10000f
                val oneDecimal = (wan * 10f).toInt() / 10f
                "${oneDecimal}万"
            }
            value > 0 -> value.toString()
            else -> "0"
        }

    /**
     * Optimistic toggle: the store is updated and the count moved by one before the SDK call.
     * isDramaLiked takes the flag the store returns. Example: liked with 5 likes becomes unliked
     * with 4 at once.
     */
    private fun toggleDramaLike() {
        if (dramaId <= 0L) return
        val currentLiked = isDramaLiked
        val targetLiked = !currentLiked
        val prevCount = likeCountValue

        Log.d(
            "PangleDramaPlayer",
            "toggleDramaLike clicked dramaId=$dramaId episode=$currentEpisode current=$currentLiked target=$targetLiked",
        )

        val titleForStore = dramaTitle.ifBlank { "短剧内容#$dramaId" }
        isDramaLiked =
            ProfileInteractionStore.setDramaLike(
                context = this,
                dramaId = dramaId,
                title = titleForStore,
                coverImage = dramaCoverImage.ifBlank { null },
                liked = targetLiked,
            )
        // The count follows the requested change rather than the store's returned flag, and it
        // does not drop below 0.
        likeCountValue = if (!currentLiked) likeCountValue + 1 else (likeCountValue - 1).coerceAtLeast(0)
        likeCountText = formatActionCount(likeCountValue)
        updateDramaActionViews()

        // On SDK success nothing more happens. On any failure, including an unavailable service
        // through getOrThrow, the store is set back to the old flag and the count to prevCount.
        lifecycleScope.launch {
            val sdkResult =
                runCatching {
                    val dramaService = PangleSdkManager.awaitDramaService().getOrThrow()
                    dramaService.awaitFavorDrama(dramaId, currentEpisode.coerceAtLeast(1), targetLiked)
                }

            if (sdkResult.isSuccess) {
                Log.d("PangleDramaPlayer", "toggleDramaLike sdkSuccess dramaId=$dramaId episode=$currentEpisode target=$targetLiked")
                return@launch
            }

            Log.w("PangleDramaPlayer", "toggleDramaLike sdkFailed", sdkResult.exceptionOrNull())
            val rollbackTitle = dramaTitle.ifBlank { "短剧内容#$dramaId" }
            isDramaLiked =
                ProfileInteractionStore.setDramaLike(
                    context = this@PangleDramaPlayerActivity,
                    dramaId = dramaId,
                    title = rollbackTitle,
                    coverImage = dramaCoverImage.ifBlank { null },
                    liked = !targetLiked,
                )
            likeCountValue = prevCount
            likeCountText = formatActionCount(likeCountValue)
            updateDramaActionViews()
        }
    }

    /**
     * Same optimistic pattern as toggleDramaLike, but confirmed through
     * playletInteractionRepository.submitInteraction with no episode sent.
     */
    private fun toggleDramaFavorite() {
        if (dramaId <= 0L) return
        val currentFavorited = isDramaFavorited
        val targetFavorited = !currentFavorited
        val prevCount = collectCountValue

        Log.d(
            "PangleDramaPlayer",
            "toggleDramaFavorite clicked dramaId=$dramaId episode=$currentEpisode current=$currentFavorited target=$targetFavorited",
        )

        val titleForStore = dramaTitle.ifBlank { "短剧内容#$dramaId" }
        isDramaFavorited =
            ProfileInteractionStore.setDramaFavorite(
                context = this,
                dramaId = dramaId,
                title = titleForStore,
                coverImage = dramaCoverImage.ifBlank { null },
                favorited = targetFavorited,
            )
        collectCountValue = if (!currentFavorited) collectCountValue + 1 else (collectCountValue - 1).coerceAtLeast(0)
        collectCountText = formatActionCount(collectCountValue)
        updateDramaActionViews()

        lifecycleScope.launch {
            // Any result other than AppResult.Success triggers the rollback. The message is logged
            // when the result is an AppResult.Error.
            val result =
                playletInteractionRepository.submitInteraction(
                    type = 1,
                    isLike = if (targetFavorited) 1 else 0,
                    dramaId = dramaId,
                    episode = null,
                )
            if (result is AppResult.Success) {
                Log.d("PangleDramaPlayer", "toggleDramaFavorite backendSuccess dramaId=$dramaId episode=$currentEpisode target=$targetFavorited")
                return@launch
            }
            val errMsg = (result as? AppResult.Error)?.message
            Log.w("PangleDramaPlayer", "toggleDramaFavorite backendFailed: $errMsg")
            val rollbackTitle = dramaTitle.ifBlank { "短剧内容#$dramaId" }
            isDramaFavorited =
                ProfileInteractionStore.setDramaFavorite(
                    context = this@PangleDramaPlayerActivity,
                    dramaId = dramaId,
                    title = rollbackTitle,
                    coverImage = dramaCoverImage.ifBlank { null },
                    favorited = !targetFavorited,
                )
            collectCountValue = prevCount
            collectCountText = formatActionCount(collectCountValue)
            updateDramaActionViews()
        }
    }

    /**
     * Returns true to consume the event. DOWN is never consumed: it records the start point and
     * arms the 220 ms long press. MOVE is consumed only while a long press is active, and UP or
     * CANCEL only when it ends one.
     */
    private fun handleSpeedGesture(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pointerDown = true
                movedTooFar = false
                downRawX = ev.rawX
                downRawY = ev.rawY
                mainHandler.removeCallbacks(speedLongPressRunnable)
                mainHandler.postDelayed(speedLongPressRunnable, 220L)
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves without a recorded down, for example after releaseSpeedState, are passed
                // on.
                if (!pointerDown) return false

                if (!longPressSpeedActive) {
                    val dx = abs(ev.rawX - downRawX)
                    val dy = abs(ev.rawY - downRawY)
                    // Movement on either axis past the slop cancels the pending long press. The
                    // move still goes to the children.
                    if (dx > touchSlopPx || dy > touchSlopPx) {
                        // 移动超阈值且未触发长按：取消长按，放行给子 view
                        movedTooFar = true
                        mainHandler.removeCallbacks(speedLongPressRunnable)
                    }
                    return false
                }

                // Not locked: the upward distance drives the banner alpha and locks once it
                // reaches lockDistancePx. With a 240px lock distance, 120px up gives progress 0.5
                // and alpha 0.925, and 240px locks 2x.
                if (!isSpeedLocked()) {
                    val upDistance = (downRawY - ev.rawY).coerceAtLeast(0f)
                    val lockProgress = (upDistance / lockDistancePx).coerceIn(0f, 1f)
                    updateSpeedPanelAlpha(lockProgress)
                    if (upDistance >= lockDistancePx) {
                        lockSpeedMode()
                    }
                } else {
                    // Locked, with the long press begun in that mode: dragging down by
                    // unlockMinDragPx while inside the banner area switches to NORMAL. That sets
                    // 1.0 and hides the banner.
                    val downDistance = (ev.rawY - downRawY).coerceAtLeast(0f)
                    val inSwitchZone = ev.rawY >= speedSwitchZoneTopY
                    updateSpeedPanelAlpha((downDistance / lockDistancePx).coerceIn(0f, 1f))
                    if (inSwitchZone && downDistance >= unlockMinDragPx) {
                        switchSpeedMode(autoHide = true)
                        longPressSpeedActive = false
                    }
                }
                // Consumed so the player does not react while the speed gesture is active.
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                // Every up cancels the pending long press. A quick tap therefore ends here and
                // reaches the children unchanged.
                pointerDown = false
                movedTooFar = false
                mainHandler.removeCallbacks(speedLongPressRunnable)
                // In the locked branch, the long press started while already locked. The up is
                // swallowed and the panel stays shown with no auto-hide. Otherwise the temp 2x
                // ends and speed returns to the one before it. Either way the up is kept from the
                // children, which already got a CANCEL.
                if (longPressSpeedActive) {
                    if (isSpeedLocked()) {
                        longPressSpeedActive = false
                        showSpeedOptions(autoHide = false)
                        return true
                    }
                    stopTempSpeedMode()
                    return true
                }
                return false
            }
        }

        return false
    }

    /**
     * Runs from the 220 ms runnable and stops if the finger lifted, moved past the slop, or a
     * gesture is already active. In locked mode it only shows the banner, without the lock hint.
     * Otherwise it stores the current speed, switches to 2x, cancels the children's touch and
     * shows the banner with the hint.
     */
    private fun startTempSpeedMode() {
        if (!pointerDown || movedTooFar || longPressSpeedActive) return
        if (isSpeedLocked()) {
            longPressSpeedActive = true
            showSpeedOptions(autoHide = false)
            sendTouchCancelToChildren()
            return
        }
        longPressSpeedActive = true
        // Stored before the switch, so the release restores, for example, 1.5 chosen in the picker
        // rather than 1.0.
        speedBeforeTempMode = currentPlaybackSpeed
        setPlaybackSpeed(2.0f)
        // 向子 view 派发 CANCEL，中止其对本次触摸的手势处理
        sendTouchCancelToChildren()
        showSpeedOptions(autoHide = false)
    }

    /**
     * When locked, nothing is restored, so 2x stays after the finger lifts.
     */
    private fun stopTempSpeedMode() {
        longPressSpeedActive = false
        if (!isSpeedLocked()) {
            setPlaybackSpeed(speedBeforeTempMode)
            hideSpeedOptions()
        }
    }

    /**
     * Clears the active flag. Later moves and the up of this touch then go down the not-active
     * paths and reach the children.
     */
    private fun lockSpeedMode() {
        longPressSpeedActive = false
        applySpeedMode(SpeedMode.LOCKED_2X, autoHide = false)
    }

    /**
     * Flips between the two modes.
     */
    private fun switchSpeedMode(autoHide: Boolean) {
        val nextMode =
            if (isSpeedLocked()) {
                SpeedMode.NORMAL
            } else {
                SpeedMode.LOCKED_2X
            }
        applySpeedMode(nextMode, autoHide = autoHide)
    }

    /**
     * Apart from releaseSpeedState, this is the only place speedMode is assigned. LOCKED_2X sets
     * 2x and shows the banner; NORMAL forces 1.0 and hides it.
     */
    private fun applySpeedMode(
        mode: SpeedMode,
        autoHide: Boolean,
    ) {
        speedMode = mode
        when (mode) {
            SpeedMode.LOCKED_2X -> {
                setPlaybackSpeed(2.0f)
                showSpeedOptions(autoHide = autoHide)
            }
            SpeedMode.NORMAL -> {
                setPlaybackSpeed(1.0f)
                hideSpeedOptions()
            }
        }
    }

    private fun isSpeedLocked(): Boolean = speedMode == SpeedMode.LOCKED_2X

    /**
     * The lock hint appears only during a temporary 2x, not when 2x is already locked.
     */
    private fun shouldShowLockHint(): Boolean = longPressSpeedActive && !isSpeedLocked()

    // lockProgress in [0,1]; 透明度从 0.85 渐到 1.0
    private fun updateSpeedPanelAlpha(lockProgress: Float) {
        // Only a visible banner is faded.
        if (!::speedBottomBar.isInitialized) return
        if (speedBottomBar.visibility != View.VISIBLE) return
        val alpha = (lockProgress * 0.15f + 0.85f).coerceIn(0.85f, 1f)
        speedBottomBar.alpha = alpha
        if (
            ::speedLockHintView.isInitialized &&
            speedLockHintView.visibility == View.VISIBLE
        ) {
            speedLockHintView.alpha = alpha
        }
    }

    /**
     * Resets both alphas to 1 and picks the hint's visibility from shouldShowLockHint. It cancels
     * any pending auto-hide before optionally posting a new one after 2200 ms.
     */
    private fun showSpeedOptions(autoHide: Boolean) {
        if (!::speedBottomBar.isInitialized || !::speedLockHintView.isInitialized) return
        speedBottomBar.visibility = View.VISIBLE
        speedBottomBar.alpha = 1f
        speedLockHintView.alpha = 1f
        speedLockHintView.visibility = if (shouldShowLockHint()) View.VISIBLE else View.GONE
        mainHandler.removeCallbacks(hideSpeedOptionRunnable)
        if (autoHide) {
            mainHandler.postDelayed(hideSpeedOptionRunnable, 2200L)
        }
    }

    /**
     * Also cancels the auto-hide, so a stale runnable cannot fire after a later show.
     */
    private fun hideSpeedOptions() {
        if (!::speedBottomBar.isInitialized || !::speedLockHintView.isInitialized) return
        mainHandler.removeCallbacks(hideSpeedOptionRunnable)
        speedBottomBar.visibility = View.GONE
        speedLockHintView.visibility = View.GONE
    }

    /**
     * The delayed hide is skipped while a finger is down or a long press is active, and nothing
     * reposts it then.
     */
    private fun hideSpeedOptionsIfNeeded() {
        if (pointerDown || longPressSpeedActive) return
        hideSpeedOptions()
    }

    /**
     * Clears pending runnables and gesture flags, returns to NORMAL and hides the banner. It
     * restores 1.0 only when a temporary or locked 2x is in effect, so a speed chosen in the
     * picker is left as it is here.
     */
    private fun releaseSpeedState() {
        mainHandler.removeCallbacks(speedLongPressRunnable)
        mainHandler.removeCallbacks(hideSpeedOptionRunnable)
        pointerDown = false
        movedTooFar = false
        if (longPressSpeedActive || isSpeedLocked()) {
            setPlaybackSpeed(1.0f)
        }
        longPressSpeedActive = false
        speedMode = SpeedMode.NORMAL
        hideSpeedOptions()
    }

    /**
     * Builds the 83dp bar at the bottom: a pill with text and a chevron that fills the width, then
     * a fullscreen icon on the right. updateBottomOverlayInsets later grows its height by the
     * navigation inset.
     */
    private fun setupEpisodeBottomBar(root: FrameLayout) {
        episodeBottomBar =
            FrameLayout(this).apply {
                setBackgroundColor(Color.parseColor("#0F1116"))
                // The bar itself is not clickable, so touches outside the pill and icon go on to
                // the views below it.
                isClickable = false
                isFocusable = false
            }

        val bottomRow =
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }

        episodeBottomPill =
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = dp(5f).toFloat()
                    setColor(Color.parseColor("#1AFFFFFF"))
                }
                isClickable = true
                isFocusable = true
                setPadding(dp(12f), 0, dp(12f), 0)
                setOnClickListener {
                    openEpisodeSelectionBottomSheet()
                }
            }

        episodeBottomText =
            TextView(this).apply {
                setTextColor(Color.WHITE)
                textSize = 12f
                setTypeface(typeface, Typeface.NORMAL)
                text = "选集 · 免费观看"
                gravity = Gravity.CENTER_VERTICAL
            }

        episodeBottomIcon =
            ImageView(this).apply {
                setImageResource(R.drawable.drama_detail_episode_chevron_up)
                contentDescription = "展开选集"
            }

        // Zero width with weight 1 lets the text take the remaining space and keeps the chevron at
        // the pill's right end.
        episodeBottomPill.addView(
            episodeBottomText,
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
        )
        episodeBottomPill.addView(
            episodeBottomIcon,
            LinearLayout.LayoutParams(dp(12f), dp(12f)).apply {
                leftMargin = dp(8f)
            },
        )

        // 全屏按钮：位于底部条最右侧
        episodeBottomExpandIcon =
            ImageView(this).apply {
                setImageResource(R.drawable.drama_detail_episode_expand)
                contentDescription = "全屏播放"
                isClickable = true
                isFocusable = true
                setOnClickListener {
                    toggleFullscreenMode()
                }
            }

        // The pill fills the row minus a 15dp gap before the 20dp icon.
        bottomRow.addView(
            episodeBottomPill,
            LinearLayout.LayoutParams(
                0,
                dp(35f),
                1f,
            ).apply {
                rightMargin = dp(15f)
            },
        )
        bottomRow.addView(
            episodeBottomExpandIcon,
            LinearLayout.LayoutParams(dp(20f), dp(20f)),
        )

        episodeBottomBar.addView(
            bottomRow,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP,
            ).apply {
                leftMargin = dp(15f)
                rightMargin = dp(15f)
                topMargin = dp(15f)
            },
        )

        root.addView(
            episodeBottomBar,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dp(83f),
                Gravity.BOTTOM,
            ),
        )
    }

    /**
     * Builds the lock hint and the banner. Both stay hidden until a long press, and neither is
     * clickable, so they take no touches while shown.
     */
    private fun setupSpeedOverlay(root: FrameLayout) {
        // 锁定提示（位于底部条上方）
        speedLockHintView =
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                visibility = View.GONE
                isClickable = false
                isFocusable = false
            }

        speedLockHintView.addView(
            ImageView(this).apply {
                setImageResource(R.drawable.home_fast_swipe_lock)
            },
            LinearLayout.LayoutParams(dp(14f), dp(14f)),
        )
        speedLockHintView.addView(
            TextView(this).apply {
                text = "上滑锁定倍速"
                setTextColor(Color.WHITE)
                textSize = 12f
                setTypeface(typeface, Typeface.BOLD)
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                leftMargin = dp(7f)
            },
        )

        root.addView(
            speedLockHintView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            ).apply {
                // Sits 199dp above the bottom, above the banner; the navigation inset is added
                // later.
                bottomMargin = dp(199f)
            },
        )

        // 倍速覆盖条（高 83dp、半透明黑底）
        speedBottomBar =
            FrameLayout(this).apply {
                visibility = View.GONE
                setBackgroundColor(Color.parseColor("#D90F1116"))
                isClickable = false
                isFocusable = false
            }

        val speedRow =
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }

        val badge =
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
        badge.addView(
            ImageView(this).apply {
                setImageResource(R.drawable.home_fast_swipe_play)
            },
            LinearLayout.LayoutParams(dp(12f), dp(12f)),
        )
        badge.addView(
            TextView(this).apply {
                // The badge text is fixed at "2.0", the only speed the gesture sets.
                text = "2.0"
                setTextColor(Color.parseColor("#26B320"))
                textSize = 13f
                setTypeface(typeface, Typeface.BOLD)
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                leftMargin = dp(5f)
            },
        )

        speedRow.addView(badge, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ))

        speedRow.addView(
            TextView(this).apply {
                text = "倍速快进中"
                setTextColor(Color.WHITE)
                textSize = 13f
                setTypeface(typeface, Typeface.BOLD)
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                leftMargin = dp(5f)
            },
        )

        speedBottomBar.addView(
            speedRow,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            ).apply {
                topMargin = dp(15.5f)
            },
        )

        // Added after the episode bar with the same 83dp height at the bottom, so it covers that
        // bar when visible.
        root.addView(
            speedBottomBar,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dp(83f),
                Gravity.BOTTOM,
            ),
        )

        // Posted so the value is read after layout rather than during setup.
        // updateBottomOverlayInsets reads it again after each height change.
        speedBottomBar.post {
            speedSwitchZoneTopY = speedBottomBar.y
        }
    }

    /**
     * Panel holding the title, ICP line and summary, anchored above the SDK's bottom offset. It
     * stays hidden until updateDramaInfoContent first runs.
     */
    private fun setupDramaInfoOverlay(root: FrameLayout) {
        dramaInfoPanel =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(0, 0, 0, 0)
                isClickable = false
            }

        dramaTitleText =
            TextView(this).apply {
                text = ""
                setTextColor(Color.WHITE)
                textSize = 17f
                setTypeface(typeface, Typeface.BOLD)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                isClickable = true
                isFocusable = true
                // Tapping the title opens the full-screen episode picker through
                // episodeSelectionLauncher; the bottom pill opens the bottom-sheet picker instead.
                setOnClickListener {
                    openEpisodeSelectionFullScreen()
                }
            }

        // 备案号独立一行（单行超长省略）
        dramaIcpText =
            TextView(this).apply {
                text = ""
                setTextColor(Color.parseColor("#B3FFFFFF"))
                textSize = 10f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setPadding(0, dp(3f), 0, 0)
                visibility = View.GONE
            }

        val summaryRow =
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.BOTTOM
                setPadding(0, dp(6f), 0, 0)
            }

        dramaSummaryText =
            TextView(this).apply {
                text = ""
                setTextColor(Color.parseColor("#CCFFFFFF"))
                textSize = 12f
                // Property initializers run at construction, so infoCollapsedMaxLines (2),
                // declared further down, is already set here. Ellipsizing is off because
                // buildCollapsedSummaryWithTail cuts the text itself.
                maxLines = infoCollapsedMaxLines
                setLineSpacing(dp(2f).toFloat(), 1f)
                setEllipsize(null)
                // A tap flips between the collapsed and expanded summary and rebuilds the text.
                setOnClickListener {
                    dramaDescExpanded = !dramaDescExpanded
                    updateDramaInfoContent()
                }
            }

        summaryRow.addView(
            dramaSummaryText,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )

        dramaInfoPanel.addView(
            dramaTitleText,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )
        dramaInfoPanel.addView(
            dramaIcpText,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )

        dramaInfoPanel.addView(
            summaryRow,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )

        root.addView(
            dramaInfoPanel,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM,
            ).apply {
                leftMargin = dp(16f)
                rightMargin = dp(16f)
                bottomMargin = dp((detailBottomOffsetDp + infoBottomGapDp).toFloat())
            },
        )
        // Starts hidden; updateDramaInfoContent makes it visible unless immersive mode is on.
        dramaInfoPanel.visibility = View.GONE
    }

    /**
     * Stacks two items at the bottom end, 188dp above the bottom plus the inset, and draws their
     * initial state.
     */
    private fun setupDramaActionOverlay(root: FrameLayout) {
        dramaActionPanel =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
            }

        // createDramaActionItem appends to dramaActionPanel, so it must run after the panel is
        // assigned. The like item is added first and sits above the favorite item.
        val likeItem = createDramaActionItem(R.drawable.home_recommend_like, "点赞") {
            toggleDramaLike()
        }
        likeActionIcon = likeItem.first
        likeActionText = likeItem.second

        val favoriteItem = createDramaActionItem(R.drawable.home_recommend_comment, "收藏") {
            toggleDramaFavorite()
        }
        favoriteActionIcon = favoriteItem.first
        favoriteActionText = favoriteItem.second

        root.addView(
            dramaActionPanel,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.END,
            ).apply {
                rightMargin = dp(14f)
                bottomMargin = dp(188f)
            },
        )
        updateDramaActionViews()
    }

    /**
     * Builds one vertical item and appends it to dramaActionPanel. The returned icon and label are
     * kept so updateDramaActionItem can recolor them.
     */
    private fun createDramaActionItem(
        iconRes: Int,
        label: String,
        onClick: () -> Unit,
    ): Pair<ImageView, TextView> {
        val item =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                isClickable = true
                isFocusable = true
                setOnClickListener { onClick() }
            }

        val icon = ImageView(this).apply {
            setImageResource(iconRes)
        }
        item.addView(
            icon,
            LinearLayout.LayoutParams(dp(28f), dp(28f)),
        )
        val labelView = TextView(this).apply {
            text = label
            setTextColor(Color.WHITE)
            textSize = 11f
            setTypeface(typeface, Typeface.BOLD)
        }
        item.addView(
            labelView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                topMargin = dp(5f)
                bottomMargin = dp(18f)
            },
        )
        dramaActionPanel.addView(
            item,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )
        return icon to labelView
    }

    /**
     * Adds the inset to each overlay. Bar heights become 83dp plus the inset, with matching bottom
     * padding so their content stays above the navigation bar, and the bottom margins grow by the
     * inset. Example with a 48px inset at density 3: bar height 249 + 48 = 297px, info panel
     * margin 351 + 48 = 399px.
     */
    private fun updateBottomOverlayInsets(bottomInsetPx: Int) {
        if (navigationBarInsetPx == bottomInsetPx) return
        navigationBarInsetPx = bottomInsetPx
        if (::episodeBottomBar.isInitialized) {
            val baseHeight = dp(83f)
            episodeBottomBar.setPadding(0, 0, 0, bottomInsetPx)
            val lp = episodeBottomBar.layoutParams as? FrameLayout.LayoutParams
            if (lp != null) {
                lp.height = baseHeight + bottomInsetPx
                episodeBottomBar.layoutParams = lp
            }
        }
        if (::speedBottomBar.isInitialized) {
            val baseHeight = dp(83f)
            speedBottomBar.setPadding(0, 0, 0, bottomInsetPx)
            val lp = speedBottomBar.layoutParams as? FrameLayout.LayoutParams
            if (lp != null) {
                lp.height = baseHeight + bottomInsetPx
                speedBottomBar.layoutParams = lp
            }
            // The banner moves when its height changes, so the unlock zone top is read again after
            // layout.
            speedBottomBar.post { speedSwitchZoneTopY = speedBottomBar.y }
        }
        if (::dramaInfoPanel.isInitialized) {
            val lp = dramaInfoPanel.layoutParams as? FrameLayout.LayoutParams
            if (lp != null) {
                lp.bottomMargin = dp((detailBottomOffsetDp + infoBottomGapDp).toFloat()) + bottomInsetPx
                dramaInfoPanel.layoutParams = lp
            }
        }
        if (::speedLockHintView.isInitialized) {
            val lp = speedLockHintView.layoutParams as? FrameLayout.LayoutParams
            if (lp != null) {
                lp.bottomMargin = dp(199f) + bottomInsetPx
                speedLockHintView.layoutParams = lp
            }
        }
        if (::dramaActionPanel.isInitialized) {
            val lp = dramaActionPanel.layoutParams as? FrameLayout.LayoutParams
            if (lp != null) {
                lp.bottomMargin = dp(188f) + bottomInsetPx
                dramaActionPanel.layoutParams = lp
            }
        }
    }

    /**
     * runOnUiThread runs at once when already on the main thread and posts otherwise. Both items
     * are redrawn from the current flags and count texts.
     */
    private fun updateDramaActionViews() {
        if (!::dramaActionPanel.isInitialized) return
        runOnUiThread {
            updateDramaActionItem(
                iconView = likeActionIcon,
                textView = likeActionText,
                iconRes = R.drawable.home_recommend_like,
                selected = isDramaLiked,
                selectedColor = likeHighlightColor,
                labelText = likeCountText,
            )
            updateDramaActionItem(
                iconView = favoriteActionIcon,
                textView = favoriteActionText,
                iconRes = R.drawable.home_recommend_comment,
                selected = isDramaFavorited,
                selectedColor = favoriteHighlightColor,
                labelText = collectCountText,
            )
        }
    }

    /**
     * Sets the icon resource again each time, and tints icon and label with the highlight color
     * when selected, white otherwise.
     */
    private fun updateDramaActionItem(
        iconView: ImageView,
        textView: TextView,
        iconRes: Int,
        selected: Boolean,
        selectedColor: Int,
        labelText: String,
    ) {
        val color = if (selected) selectedColor else Color.WHITE
        iconView.setImageResource(iconRes)
        iconView.imageTintList = ColorStateList.valueOf(color)
        textView.setTextColor(color)
        textView.text = labelText
    }

    /**
     * Shows the panel on every call unless immersive mode is on, and fills in defaults when the
     * title, tag or description is blank.
     */
    private fun updateDramaInfoContent() {
        // Returns for calls made before setupDramaInfoOverlay has built the panel.
        if (!::dramaInfoPanel.isInitialized) return
        runOnUiThread {
            val titleText = dramaTitle.ifBlank { "短剧播放中" }
            val tagText = dramaTag.ifBlank { "#短剧" }
            // 备案号单行；缺失时整行隐藏
            if (::dramaIcpText.isInitialized) {
                val icpTrim = dramaIcp.trim()
                if (icpTrim.isNotEmpty()) {
                    dramaIcpText.text = "备案号：$icpTrim"
                    dramaIcpText.visibility = View.VISIBLE
                    Log.d("DramaIcpProbe", "updateDramaInfoContent SHOW icp=\"$icpTrim\" dramaId=$dramaId")
                } else {
                    dramaIcpText.text = ""
                    dramaIcpText.visibility = View.GONE
                    Log.d("DramaIcpProbe", "updateDramaInfoContent HIDE (empty) dramaIcp=\"$dramaIcp\" dramaId=$dramaId")
                }
            }
            val descText = dramaDesc.ifBlank { "剧情持续更新中" }
            // Example: episode 3 with tag "#短剧" and a blank description gives "第3集 | #短剧
            // 剧情持续更新中".
            val summary = "第${currentEpisode}集 | $tagText  $descText"
            dramaTitleText.text = titleText
            // Expanded: no line limit, with "收起" appended. Collapsed: the text is cut to fit two
            // lines, with "展开" at the end.
            if (dramaDescExpanded) {
                dramaSummaryText.maxLines = Int.MAX_VALUE
                val expandedText = "$summary  收起"
                dramaSummaryText.text = buildSummaryWithTail(expandedText, "收起")
            } else {
                dramaSummaryText.maxLines = infoCollapsedMaxLines
                dramaSummaryText.text = buildCollapsedSummaryWithTail(summary, "展开", infoCollapsedMaxLines, dramaSummaryText)
            }
            dramaInfoPanel.visibility = if (isFullscreenMode) View.GONE else View.VISIBLE
        }
    }

    /**
     * Whether the summary shows in full; tapping the summary toggles it.
     */
    private var dramaDescExpanded = false
    private val infoCollapsedMaxLines = 2

    /**
     * Runs on the UI thread. For example, totalEpisodes 24 gives "选集 · 全24集 · 免费观看".
     */
    private fun updateEpisodeBottomBarContent() {
        if (!::episodeBottomText.isInitialized) return
        runOnUiThread {
            episodeBottomText.text =
                if (totalEpisodes > 0) {
                    "选集 · 全${totalEpisodes}集 · 免费观看"
                } else {
                    "选集 · 免费观看"
                }
        }
    }

    /**
     * Returns the longest prefix of baseText that still fits in maxLines at the view's current
     * width with "..." and the tail appended. Before the view is measured, the width is 0 and the
     * whole text is returned, left for maxLines to clip.
     */
    private fun buildCollapsedSummaryWithTail(
        baseText: String,
        tail: String,
        maxLines: Int,
        textView: TextView,
    ): CharSequence {
        val tailPart = "  $tail"
        val source = baseText.trimEnd()
        val widthPx =
            (textView.width - textView.paddingLeft - textView.paddingRight)
                .coerceAtLeast(0)
        if (widthPx <= 0) {
            return buildSummaryWithTail(source + tailPart, tail)
        }

        val fullText = source + tailPart
        // Text that fits as it is keeps its full form with no ellipsis.
        if (lineCountForText(fullText, widthPx, textView) <= maxLines) {
            return buildSummaryWithTail(fullText, tail)
        }

        val ellipsis = "..."
        var low = 0
        var high = source.length
        var best = ellipsis + tailPart

        // 二分查找能在 maxLines 内放下的最长前缀
        while (low <= high) {
            // Example with a 40-character source: mid 20 fits, so low becomes 21; mid 30 does not,
            // so high becomes 29; and so on until low passes high. best then holds the last
            // candidate that fit. The starting value "..." plus the tail stays when no candidate
            // fits.
            val mid = (low + high) ushr 1
            val prefix =
                source
                    .take(mid)
                    .trimEnd()
            val body =
                if (mid < source.length) {
                    prefix + ellipsis
                } else {
                    prefix
                }
            val candidate = body + tailPart
            val lines = lineCountForText(candidate, widthPx, textView)
            if (lines <= maxLines) {
                best = candidate
                low = mid + 1
            } else {
                high = mid - 1
            }
        }

        return buildSummaryWithTail(best, tail)
    }

    /**
     * Lays the text out with the view's own paint and line spacing at the given width, without
     * padding, and counts the lines.
     */
    private fun lineCountForText(
        text: String,
        widthPx: Int,
        textView: TextView,
    ): Int {
        val layout =
            StaticLayout
                .Builder
                .obtain(
                    text,
                    0,
                    text.length,
                    textView.paint,
                    widthPx,
                ).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
                .build()
        return layout.lineCount
    }

    /**
     * Styles the last occurrence of tail bold and white, so the same word earlier in the
     * description stays plain. When tail is absent, the text is returned without spans.
     */
    private fun buildSummaryWithTail(
        content: String,
        tail: String,
    ): CharSequence {
        val spannable = android.text.SpannableString(content)
        val tailIndex = content.lastIndexOf(tail)
        if (tailIndex >= 0) {
            val end = tailIndex + tail.length
            spannable.setSpan(
                android.text.style.ForegroundColorSpan(Color.WHITE),
                tailIndex,
                end,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spannable.setSpan(
                android.text.style.StyleSpan(Typeface.BOLD),
                tailIndex,
                end,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return spannable
    }

    /**
     * Trims the value, returns "#短剧" for blank input and adds a leading "#" when missing: "abc"
     * becomes "#abc", and "#abc" stays unchanged.
     */
    private fun normalizeTopicLabel(value: String): String {
        val raw = value.trim()
        if (raw.isBlank()) {
            return "#短剧"
        }
        return if (raw.startsWith("#")) raw else "#$raw"
    }

    /**
     * Does nothing when a sheet with the same tag is already shown, so repeated taps open only
     * one. Its result arrives through the fragment result listener set in onCreate.
     */
    private fun openEpisodeSelectionBottomSheet() {
        if (dramaId <= 0L) return
        val tag = EpisodeSelectionBottomSheetFragment.TAG
        if (supportFragmentManager.findFragmentByTag(tag) != null) return

        EpisodeSelectionBottomSheetFragment.newInstance(
            dramaId = dramaId,
            startEpisode = currentEpisode.coerceAtLeast(1),
        ).show(supportFragmentManager, tag)
    }

    /**
     * Opens the full-screen picker activity; its result comes back through
     * episodeSelectionLauncher.
     */
    private fun openEpisodeSelectionFullScreen() {
        if (dramaId <= 0L) return
        episodeSelectionLauncher.launch(
            EpisodeSelectionPopupActivity.createIntent(
                context = this,
                dramaId = dramaId,
                startEpisode = currentEpisode.coerceAtLeast(1),
                presentationMode = EpisodeSelectionPopupActivity.PRESENTATION_FULLSCREEN,
            ),
        )
    }

    /**
     * Builds a CANCEL at the down position and sends it along the normal dispatch path, so the
     * player ends the touch it began tracking at the down. The flag makes dispatchTouchEvent skip
     * the gesture code for this event. The finally block clears the flag and recycles the event
     * even if dispatch throws.
     */
    private fun sendTouchCancelToChildren() {
        val now = SystemClock.uptimeMillis()
        val cancel =
            MotionEvent.obtain(
                now,
                now,
                MotionEvent.ACTION_CANCEL,
                downRawX,
                downRawY,
                0,
            )
        dispatchingSyntheticCancel = true
        try {
            super.dispatchTouchEvent(cancel)
        } finally {
            dispatchingSyntheticCancel = false
            cancel.recycle()
        }
    }

    /**
     * 切换沉浸模式：隐藏业务 overlay（剧情信息 / 操作栏 / 倍速选择按钮），再点一次恢复。
     */
    private fun toggleFullscreenMode() {
        isFullscreenMode = !isFullscreenMode
        applyFullscreenVisibility()
    }

    /**
     * Only these three overlays follow the mode; the episode bar and the speed banner are left as
     * they are.
     */
    private fun applyFullscreenVisibility() {
        val visible = if (isFullscreenMode) View.GONE else View.VISIBLE
        if (::dramaInfoPanel.isInitialized) dramaInfoPanel.visibility = visible
        if (::dramaActionPanel.isInitialized) dramaActionPanel.visibility = visible
        if (::speedSelectButton.isInitialized) speedSelectButton.visibility = visible
    }

    /**
     * A failure of the reflective call is swallowed, and the local speed and button label change
     * either way.
     */
    private fun setPlaybackSpeed(speed: Float) {
        runCatching { speedSetterMethod?.invoke(null, speed) }
        currentPlaybackSpeed = speed
        updateSpeedSelectButtonText()
    }

    private fun updateSpeedSelectButtonText() {
        if (!::speedSelectButtonText.isInitialized) return
        speedSelectButtonText.text =
            if (currentPlaybackSpeed == 1.0f) "倍速" else formatSpeedLabel(currentPlaybackSpeed, suffix = true)
    }

    /**
     * Whole numbers keep one decimal, and others lose trailing zeros. Examples: 2.0 gives "2.0x",
     * 1.5 formats as "1.50" and gives "1.5x", and 1.25 gives "1.25x".
     */
    private fun formatSpeedLabel(speed: Float, suffix: Boolean = true): String {
        val text =
            if (speed == speed.toInt().toFloat()) {
                "${speed.toInt()}.0"
            } else {
                "%.2f".format(speed).trimEnd('0').trimEnd('.')
            }
        return if (suffix) "${text}x" else text
    }

    /** 右上角「倍速」按钮 */
    private fun setupSpeedSelectButton(root: FrameLayout) {
        // A clickable row of icon and label, placed at the top end 48dp down, that opens the speed
        // picker.
        speedSelectButton =
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                isClickable = true
                isFocusable = true
                setOnClickListener { showSpeedPickerDialog() }
            }
        speedSelectButton.addView(
            ImageView(this).apply {
                setImageResource(R.drawable.player_speed_icon)
                imageTintList = ColorStateList.valueOf(Color.WHITE)
            },
            LinearLayout.LayoutParams(dp(14f), dp(14f)),
        )
        speedSelectButtonText =
            TextView(this).apply {
                text = "倍速"
                setTextColor(Color.WHITE)
                textSize = 14f
                setShadowLayer(3f, 0f, 0f, Color.parseColor("#59000000"))
            }
        speedSelectButton.addView(
            speedSelectButtonText,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                leftMargin = dp(4f)
            },
        )
        root.addView(
            speedSelectButton,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END,
            ).apply { topMargin = dp(48f); rightMargin = dp(15f) },
        )
        // Syncs the label with currentPlaybackSpeed, which setPlaybackSpeed could not show before
        // speedSelectButtonText existed.
        updateSpeedSelectButtonText()
    }

    /**
     * 底部弹窗，用 LinearLayout + TextView 列出 [3.0, 2.0, 1.5, 1.25, 1.0, 0.75]，
     * 选中后调用 setPlaybackSpeed 并关闭。
     */
    private fun showSpeedPickerDialog() {
        // Closes a picker that is still open before building a new one.
        speedPickerDialog?.dismiss()
        val options = listOf(3.0f, 2.0f, 1.5f, 1.25f, 1.0f, 0.75f)

        val content =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.parseColor("#0F1116"))
                setPadding(0, dp(12f), 0, dp(20f))
            }

        val headerView =
            FrameLayout(this).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dp(40f),
                    )
            }
        headerView.addView(
            TextView(this).apply {
                text = "⌄"
                setTextColor(Color.WHITE)
                textSize = 18f
                setPadding(dp(20f), 0, dp(20f), dp(4f))
                gravity = Gravity.CENTER
                isClickable = true
                setOnClickListener { speedPickerDialog?.dismiss() }
            },
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL or Gravity.START,
            ),
        )
        headerView.addView(
            TextView(this).apply {
                text = "倍速"
                setTextColor(Color.WHITE)
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
            },
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            ),
        )
        content.addView(headerView)

        for (option in options) {
            // Exact float comparison matches because speeds come from the same literals: this
            // list, 1.0 and 2.0. A speed outside the list leaves no row marked.
            val selected = option == currentPlaybackSpeed
            val row =
                FrameLayout(this).apply {
                    layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            dp(48f),
                        )
                    isClickable = true
                    // Picking a row sets the speed and closes the sheet; speedMode is left
                    // unchanged.
                    setOnClickListener {
                        setPlaybackSpeed(option)
                        speedPickerDialog?.dismiss()
                    }
                }
            val label =
                if (option == 1.0f) "1.0x（默认）" else formatSpeedLabel(option, suffix = true)
            row.addView(
                TextView(this).apply {
                    text = label
                    textSize = 14f
                    setTextColor(if (selected) Color.parseColor("#26B320") else Color.WHITE)
                    setPadding(dp(20f), 0, dp(20f), 0)
                },
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL or Gravity.START,
                ),
            )
            if (selected) {
                row.addView(
                    ImageView(this).apply {
                        setImageResource(R.drawable.player_speed_tick)
                    },
                    FrameLayout.LayoutParams(dp(16f), dp(16f), Gravity.CENTER_VERTICAL or Gravity.END).apply {
                        rightMargin = dp(20f)
                    },
                )
            }
            content.addView(row)
        }

        val dialog =
            BottomSheetDialog(this).apply {
                setContentView(content)
                // The sheet's navigation bar is tinted like the content, and the view around the
                // content is made transparent so only the content's own background shows.
                window?.navigationBarColor = Color.parseColor("#0F1116")
                (content.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
            }
        speedPickerDialog = dialog
        // Clears the field on any dismiss, including a swipe down and the header arrow.
        dialog.setOnDismissListener { speedPickerDialog = null }
        dialog.show()
        // Behavior settings are applied after show, and STATE_EXPANDED opens the sheet at its full
        // content height.
        dialog.behavior.apply {
            isFitToContents = true
            isDraggable = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Rounds to the nearest pixel; 15dp at density 2.75 is 41.25 + 0.5 = 41.75, giving 41.
     */
    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * 通过反射隐藏插件自带的点赞/收藏按钮与双击点赞；找不到方法时只记录日志并忽略。
     */
    private fun applyCustomInteractionConfig(config: DJXDramaDetailConfig): DJXDramaDetailConfig {
        // Each setter is looked up and applied on its own, so a missing one only logs and the
        // others still apply.
        invokeConfigBoolean(config, "hideLikeButton", true)
        invokeConfigBoolean(config, "hideFavorButton", true)
        invokeConfigBoolean(config, "hideDoubleClick", true)
        return config
    }

    /**
     * Matches the first public method with this name and one Boolean parameter, primitive or
     * boxed. javaClass.methods also includes inherited public methods.
     */
    private fun invokeConfigBoolean(config: DJXDramaDetailConfig, methodName: String, value: Boolean) {
        val method =
            config.javaClass.methods.firstOrNull { method ->
                method.name == methodName &&
                    method.parameterTypes.size == 1 &&
                    (method.parameterTypes[0] == Boolean::class.javaPrimitiveType || method.parameterTypes[0] == Boolean::class.javaObjectType)
            }
        if (method == null) {
            Log.w("PangleDramaPlayer", "detailConfig method missing: $methodName")
            return
        }
        runCatching { method.invoke(config, value) }
            .onSuccess { Log.d("PangleDramaPlayer", "detailConfig $methodName=$value") }
            .onFailure { Log.w("PangleDramaPlayer", "detailConfig invoke failed: $methodName", it) }
    }

    companion object {
        /**
         * onCreate reads these keys; when they are absent, the drama id defaults to -1 and the
         * episode to 1.
         */
        private const val EXTRA_DRAMA_ID = "extra_drama_id"
        private const val EXTRA_START_EPISODE = "extra_start_episode"

        /**
         * The start episode is clamped to at least 1 here as well as in onCreate.
         */
        fun createIntent(context: Context, dramaId: Long, startEpisode: Int): Intent =
            Intent(context, PangleDramaPlayerActivity::class.java).apply {
                putExtra(EXTRA_DRAMA_ID, dramaId)
                putExtra(EXTRA_START_EPISODE, startEpisode.coerceAtLeast(1))
            }
    }
}

/**
 * Returns the value of the first of four keys that yields one, so "total" wins when several are
 * present, and null when none does.
 */
private fun Map<String, Any>?.totalEpisodeCount(): Int? {
    return intValue("total")
        ?: intValue("total_episode")
        ?: intValue("totalEpisode")
        ?: intValue("episode_total")
}
