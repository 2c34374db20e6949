/*
 * Hosts SDK drama widgets (theater home, episode detail and a vertical draw feed) as fragments
 * inside Compose screens. Each public host reads `PangleSdkManager.state` and hands a
 * `createHandle` lambda to `PangleFragmentHost`, which shows placeholders until the drama module
 * is ready. Once ready, it builds a `FragmentContainerView` with a generated id and, in the
 * `AndroidView` update pass, creates the widget once and commits its fragment on a posted
 * callback. The resulting handle is kept in Compose state, and disposal removes the fragment and
 * destroys the widget. SDK listener maps are parsed by the map helpers here, and durations are
 * normalized by `resolveDramaDurationMs` before progress ratios are computed.
 */
package bralatix.shequ.feature.pangle.presentation

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color as AndroidColor
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import bralatix.shequ.core.pangle.PangleDramaOverlayInfo
import bralatix.shequ.core.pangle.PangleModuleState
import bralatix.shequ.core.pangle.PangleSdkManager
import kotlin.math.roundToLong

/**
 * Log tag for every warning and error in this file; it is also passed to `buildDramaDetailConfig`
 * by all three hosts.
 */
private const val embeddedPangleTag = "PangleEmbeddedHost"

/** A created SDK fragment and what releases its widget. */
private class EmbeddedFragmentHandle(
    val fragment: Fragment,
    val onDispose: (() -> Unit)? = null,
)

/** Holds the refresh and seek-by-ratio actions of the embedded draw widget while it lives. */
class PangleDramaOverlayController {
    /**
     * Set by `PangleHomeDramaHost` once its draw widget exists; null before that and after
     * `clearActions`.
     */
    private var refreshAction: (() -> Unit)? = null
    /**
     * Takes a 0..1 fraction of the current video; the installed action turns it into milliseconds.
     */
    private var seekToRatioAction: ((Float) -> Unit)? = null

    /**
     * Replaces any earlier pair, so only the most recently created widget is reachable through
     * this controller.
     */
    fun updateActions(refresh: () -> Unit, seekToRatio: (Float) -> Unit) {
        refreshAction = refresh
        seekToRatioAction = seekToRatio
    }

    /**
     * Drops both lambdas so the controller no longer references a destroyed widget.
     */
    fun clearActions() {
        refreshAction = null
        seekToRatioAction = null
    }

    /**
     * Called from the `DisposableEffect` in `PangleHomeDramaHost` when the controller changes or
     * that host leaves composition.
     */
    fun dispose() = clearActions()
}

/**
 * Remembered without keys, so one controller instance survives recompositions at the same call
 * site.
 */
@Composable
fun rememberPangleDramaOverlayController(): PangleDramaOverlayController =
    remember { PangleDramaOverlayController() }

@Composable
fun PangleTheaterHomeHost(modifier: Modifier = Modifier) {
    // Only the `drama` part of the module state is forwarded; any change to it recomposes the host
    // and may switch between placeholder and widget.
    val moduleState by PangleSdkManager.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // May be null when the context chain has no `AppCompatActivity`; `PangleFragmentHost` then
    // shows its own placeholder and never calls `createHandle`.
    val activity = context.findHostActivity()
    // The placeholder text appends the module message, so users see the status while the SDK is
    // not ready.
    PangleFragmentHost(
        moduleState = moduleState.drama,
        placeholder = "剧场内容加载中\n${moduleState.drama.message}",
        createHandle = {
            val config = buildDramaDetailConfig(activity, embeddedPangleTag)
            toEmbeddedHandle(
                widget = DJXSdk.factory().createDramaHome(
                    DJXWidgetDramaHomeParams.obtain(config)
                        .showBackBtn(false)
                ),
                errorMessage = "剧场组件创建失败",
            )
        },
        modifier = modifier,
    )
}

@Composable
fun PangleDramaDetailHost(
    dramaId: Long,
    index: Int,
    onPageChanged: (Int) -> Unit = {},
    onProgressChanged: (Int, Float) -> Unit = { _, _ -> },
    onDramaEnd: (Int) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Changing `dramaId` or `index` discards the whole subtree. The old host's dispose removes its
    // fragment and destroys its widget, and the new host generates a fresh view id, tag and state
    // before creating a new detail widget.
    key(dramaId, index) {
        val moduleState by PangleSdkManager.state.collectAsStateWithLifecycle()
        val context = LocalContext.current
        val activity = context.findHostActivity()
        PangleFragmentHost(
            moduleState = moduleState.drama,
            placeholder = "短剧详情加载中\n${moduleState.drama.message}",
            removeOnDispose = true,
            createHandle = {
                var currentDuration = 0L
                var lastSelectIndex = index.coerceAtLeast(1)
                val detailListener = object : IDJXDramaListener() {
                    // Prefers the `index` entry of the callback map and otherwise falls back to
                    // `position + 1`, so position 0 reports 1. The stored value, which starts at
                    // `index` raised to at least 1, labels later progress and end callbacks.
                    override fun onDJXPageChange(position: Int, map: Map<String, Any>?) {
                        lastSelectIndex = map.intValue("index") ?: (position + 1)
                        onPageChanged(lastSelectIndex)
                    }

                    override fun onDJXVideoPlay(map: Map<String, Any>?) {
                        // Keeps the previous duration when the map has no usable `duration` entry.
                        currentDuration = map.longValue("duration") ?: currentDuration
                    }

                    override fun onDurationChange(current: Long) {
                        // Example: a raw duration of 90 with the position at 45000 is read as
                        // seconds and becomes 90000 ms, so the reported ratio is 0.5.
                        val totalDuration = resolveDramaDurationMs(currentDuration, current)
                        // An unknown duration yields 0, and returning here avoids dividing by
                        // zero.
                        if (totalDuration <= 0L) {
                            return
                        }
                        onProgressChanged(
                            lastSelectIndex,
                            current.toFloat() / totalDuration.toFloat(),
                        )
                    }

                    override fun onDJXVideoCompletion(map: Map<String, Any>?) {
                        // Reports the last selected episode, not a value read from the completion
                        // map.
                        onDramaEnd(lastSelectIndex)
                    }
                }
                val config = buildDramaDetailConfig(activity, embeddedPangleTag)
                    .hideBottomInfo(true)
                    .hideMore(true)
                    .listener(detailListener)
                val widget = DJXSdk.factory().createDramaDetail(
                    DJXWidgetDramaDetailParams.obtain(
                        dramaId,
                        index.coerceAtLeast(1),
                        config,
                    )
                )
                toEmbeddedHandle(widget = widget, errorMessage = "短剧详情组件释放失败")
            },
            modifier = modifier,
        )
    }
}

/**
 * Hosts the draw feed with an optional Compose overlay stacked above it. Listener callbacks are
 * forwarded to the given lambdas, and refresh and seek actions are published through the optional
 * controller. Duration and position live in locals captured by both the listener and the seek
 * action.
 */
@Composable
fun PangleHomeDramaHost(
    onDramaClick: (PangleDramaOverlayInfo) -> Unit = {},
    onPageChanged: (Int) -> Unit = {},
    onProgressChanged: (Float) -> Unit = {},
    onDramaEnd: (Int) -> Unit = {},
    onOverlayChanged: (List<PangleDramaOverlayInfo>) -> Unit = {},
    controller: PangleDramaOverlayController? = null,
    bottomOffset: Int = 0,
    showLongClickSpeed: Boolean = true,
    content: (@Composable BoxScope.() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val moduleState by PangleSdkManager.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val activity = context.findHostActivity()
    // Keyed on the controller, so swapping controllers or leaving composition clears the old
    // controller's actions.
    DisposableEffect(controller) {
        onDispose {
            controller?.dispose()
        }
    }
    // The empty placeholder together with `hideErrors` means the loading, missing-activity and
    // error states all render as a bare background with no text.
    PangleFragmentHost(
        moduleState = moduleState.drama,
        placeholder = "",
        removeOnDispose = true,
        hideErrors = true,
        content = content,
        createHandle = {
            var currentDuration = 0L
            var currentPosition = 0L
            val config = buildDramaDetailConfig(activity, embeddedPangleTag)
            val widget = DJXSdk.factory().createDraw(
                DJXWidgetDrawParams.obtain()
                    .adOffset(0)
                    .bottomOffset(bottomOffset)
                    .drawContentType(1)
                    .drawChannelType(1)
                    .hideChannelName(true)
                    .hideDramaInfo(true)
                    .hideDramaEnter(true)
                    .hideLikeButton(true)
                    .hideFavorButton(true)
                    .hideLongClickSpeed(!showLongClickSpeed)
                    .hideClose(true, null)
                    .listener(
                        object : IDJXDrawListener() {
                            // Resets duration and position on each page change so a new item's
                            // progress and seeks never use the previous video's values. Unlike the
                            // detail host, the raw `position` is forwarded.
                            override fun onDJXPageChange(position: Int, map: Map<String, Any>?) {
                                currentDuration = 0L
                                currentPosition = 0L
                                onPageChanged(position)
                            }

                            override fun onDJXVideoPlay(map: Map<String, Any>?) {
                                // Falls back to the last known duration when the map lacks
                                // `duration`.
                                currentDuration = map.longValue("duration") ?: currentDuration
                            }

                            override fun onDurationChange(current: Long) {
                                // Stored for the controller's seek action, which needs the latest
                                // position to resolve the duration unit.
                                currentPosition = current
                                val totalDuration = resolveDramaDurationMs(currentDuration, current)
                                // Progress is reported only once a positive duration is known.
                                if (totalDuration > 0L) {
                                    onProgressChanged(current.toFloat() / totalDuration.toFloat())
                                }
                            }

                            override fun onDJXVideoCompletion(map: Map<String, Any>?) {
                                // Reports 0 when the completion map carries no `index`.
                                onDramaEnd(map.intValue("index") ?: 0)
                            }

                            override fun onDJXClickAvatar(map: Map<String, Any>?) {
                                // Clicks on items whose map lacks a usable `drama_id` are ignored.
                                map?.toPangleDramaOverlayInfo()?.let(onDramaClick)
                            }

                            override fun onDJXRequestSuccess(list: List<Map<String, Any>>?) {
                                // A null list becomes an empty overlay list, and entries without
                                // `drama_id` are dropped rather than failing the whole update.
                                onOverlayChanged(list.orEmpty().mapNotNull { it.toPangleDramaOverlayInfo() })
                            }
                        }
                    )
                    .detailConfig(config)
            )
            if (widget != null && controller != null) {
                // Installed only when both the widget and a controller exist; otherwise callers
                // have no refresh or seek. Example for the seek action: a duration of 60000 ms and
                // a ratio of 0.25 seeks to 15000.
                controller.updateActions(
                    widget::refresh,
                    { ratio ->
                        val durationMs = resolveDramaDurationMs(currentDuration, currentPosition)
                        // A seek requested before any duration is known does nothing.
                        if (durationMs > 0L) {
                            // The product is rounded to the nearest millisecond, not truncated.
                            widget.seekTo((durationMs * ratio).roundToLong())
                        }
                    },
                )
            }
            toEmbeddedHandle(widget = widget, errorMessage = "短剧流组件释放失败")
        },
        modifier = modifier,
    )
}

/**
 * Runs on every `AndroidView` update. It removes fragments carrying this file's tag prefix whose
 * container id no longer resolves to any view under the activity's decor view, for example after
 * their host view was torn down without removing them.
 */
private fun cleanupOrphanEmbeddedFragments(activity: AppCompatActivity) {
    val fragmentManager = activity.supportFragmentManager
    // A destroyed manager cannot run transactions, so cleanup is skipped entirely.
    if (fragmentManager.isDestroyed) {
        return
    }

    // Without a window there is no view tree to check containers against, so nothing is removed.
    val decorView = activity.window?.decorView ?: return
    val orphanFragments = fragmentManager.fragments.filter { fragment ->
        fragment.tag?.startsWith("embedded_pangle_") == true && fragment.id != View.NO_ID
    }

    orphanFragments.forEach { fragment ->
        val attachedView = decorView.findViewById<View>(fragment.id)
        // A fragment is treated as an orphan only when no view with its container id exists;
        // fragments whose container is still present are kept.
        if (attachedView == null) {
            // A failed removal is only logged, and the remaining orphans are still processed.
            runCatching {
                if (!fragmentManager.isDestroyed) {
                    fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .remove(fragment)
                        .commitNowAllowingStateLoss()
                }
            }.onFailure { error ->
                Log.w(embeddedPangleTag, "Cleanup orphan embedded fragment failed", error)
            }
        }
    }
}

/**
 * Shared host for one SDK fragment. It picks a placeholder or the embedded view from the activity,
 * module readiness and error state. It creates the widget at most once per host instance, through
 * `createHandle` in the update pass, and tears the fragment and widget down in its dispose effect.
 */
@Composable
private fun PangleFragmentHost(
    moduleState: PangleModuleState,
    placeholder: String,
    createHandle: () -> EmbeddedFragmentHandle?,
    removeOnDispose: Boolean = true,
    hideErrors: Boolean = false,
    content: (@Composable BoxScope.() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Compose previews never touch the SDK or fragment manager; they render a fixed placeholder
    // and stop here.
    if (LocalInspectionMode.current) {
        EmbeddedPanglePlaceholder(
            text = "预览模式下不加载穿山甲组件",
            modifier = modifier,
        )
        return
    }

    val context = LocalContext.current
    // Re-resolved only when the context changes.
    val activity = remember(context) { context.findHostActivity() }
    // Generated once per host instance. It serves as the container's view id and is embedded in
    // the fragment tag, so several hosts in one activity never share a tag.
    val hostViewId = remember { View.generateViewId() }
    val fragmentTag = remember { "embedded_pangle_$hostViewId" }
    // Marks the overlay `ComposeView` so the update pass can find it inside the `FrameLayout`.
    val contentTag = remember { "embedded_overlay_$hostViewId" }
    // Lets the overlay `ComposeView` inherit this composition's locals and lifecycle.
    val compositionContext = rememberCompositionContext()
    // Set only after the fragment has been committed by the posted callback; a non-null value
    // blocks any further creation.
    val handleState = remember { mutableStateOf<EmbeddedFragmentHandle?>(null) }
    // Non-null switches the UI to the error placeholder, which also stops the update pass from
    // retrying.
    val errorState = remember { mutableStateOf<String?>(null) }
    // Set to true as soon as creation starts, so updates that run before the posted commit
    // finishes do not create a second widget.
    val attachedState = remember { mutableStateOf(false) }

    // Clearing the error while the module is not ready lets a later ready state attempt creation
    // again instead of staying on the old error.
    LaunchedEffect(moduleState.ready, moduleState.message) {
        if (!moduleState.ready) {
            errorState.value = null
        }
    }

    // `fragmentTag` never changes for an instance, so this disposes when the activity changes or
    // the host leaves composition.
    DisposableEffect(activity, fragmentTag) {
        onDispose {
            // With `removeOnDispose` false, the fragment and widget are left in place and only the
            // flag is reset. Every host in this file passes or defaults to true.
            if (!removeOnDispose) {
                attachedState.value = false
                return@onDispose
            }
            // Without an activity there is no fragment manager, so only the widget is released.
            if (activity == null) {
                handleState.value?.onDispose?.invoke()
                handleState.value = null
                attachedState.value = false
                return@onDispose
            }
            val fragmentManager = activity.supportFragmentManager
            runCatching {
                // After state is saved or the manager is destroyed, no removal is attempted and
                // the fragment stays with the manager.
                if (fragmentManager.isDestroyed || fragmentManager.isStateSaved) {
                    return@runCatching
                }
                val currentFragment = fragmentManager.findFragmentByTag(fragmentTag)
                if (currentFragment != null && !fragmentManager.isDestroyed) {
                    fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .remove(currentFragment)
                        .commitNowAllowingStateLoss()
                }
            }.onFailure { error ->
                Log.w(embeddedPangleTag, "Detach embedded pangle fragment failed", error)
            }
            // The widget is destroyed here only while the activity is still alive; when it is
            // finishing or destroyed, `destroy` is not called from this path.
            if (!activity.isFinishing && !activity.isDestroyed) {
                handleState.value?.onDispose?.invoke()
            }
            // State is cleared whether or not removal or release succeeded.
            handleState.value = null
            attachedState.value = false
        }
    }

    when {
        // The order matters: a missing activity outranks readiness, readiness outranks a stored
        // error, and the widget view is built only when all three checks pass.
        activity == null -> {
            EmbeddedPanglePlaceholder(
                text = if (hideErrors) "" else "当前页面宿主不是 AppCompatActivity，无法挂载穿山甲内容",
                modifier = modifier,
            )
        }

        !moduleState.ready -> {
            EmbeddedPanglePlaceholder(
                text = if (hideErrors) "" else placeholder,
                modifier = modifier,
            )
        }

        // An error hidden by `hideErrors` still replaces the widget with an empty background.
        errorState.value != null -> {
            EmbeddedPanglePlaceholder(
                text = if (hideErrors) "" else errorState.value.orEmpty(),
                modifier = modifier,
            )
        }

        else -> {
            // `factory` builds the view once. `update` runs after it and again whenever state it
            // reads changes, which is why it must be idempotent and guarded by `attachedState` and
            // `handleState`.
            AndroidView(
                factory = {
                    if (content == null) {
                        // Without overlay content, the container itself is the root view.
                        FragmentContainerView(it).apply {
                            id = hostViewId
                            setBackgroundColor(AndroidColor.TRANSPARENT)
                        }
                    } else {
                        // With overlay content, a `FrameLayout` stacks the fragment container
                        // under a transparent `ComposeView`, both filling the parent.
                        FrameLayout(it).apply {
                            layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT,
                            )
                            addView(
                                FragmentContainerView(it).apply {
                                    // Must match `hostViewId`, which the update pass searches for
                                    // and passes to `replace`.
                                    id = hostViewId
                                    setBackgroundColor(AndroidColor.TRANSPARENT)
                                    layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                    )
                                }
                            )
                            addView(
                                ComposeView(it).apply {
                                    // Found again in `update` via `findViewWithTag`.
                                    tag = contentTag
                                    // The overlay composition is disposed when this view leaves
                                    // the window.
                                    setViewCompositionStrategy(
                                        ViewCompositionStrategy.DisposeOnDetachedFromWindow
                                    )
                                    layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                    )
                                    setBackgroundColor(AndroidColor.TRANSPARENT)
                                }
                            )
                        }
                    }
                },
                update = { view ->
                    cleanupOrphanEmbeddedFragments(activity)
                    val containerView = when (view) {
                        is FragmentContainerView -> view
                        else -> view.findViewById<FragmentContainerView>(hostViewId)
                    } ?: return@AndroidView
                    view.findViewWithTag<ComposeView>(contentTag)?.apply {
                        // Must come before `setContent` so the overlay joins this composition's
                        // context.
                        setParentCompositionContext(compositionContext)
                        // Content is set again on each update, so changes to the `content` lambda
                        // reach the overlay.
                        setContent {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                                content?.invoke(this)
                            }
                        }
                    }
                    val fragmentManager = activity.supportFragmentManager
                    if (
                        activity.isFinishing ||
                        activity.isDestroyed ||
                        fragmentManager.isDestroyed ||
                        fragmentManager.isStateSaved
                    ) {
                        // No transaction is allowed now, so the flag is cleared and a later update
                        // can try again.
                        attachedState.value = false
                        return@AndroidView
                    }
                    val currentFragment = fragmentManager.findFragmentByTag(fragmentTag)
                    if (currentFragment != null) {
                        // Resolving the id through the decor view confirms which view the existing
                        // fragment actually sits in.
                        val attachedView = activity.window?.decorView?.findViewById<View>(currentFragment.id)
                        // An existing fragment counts as correctly hosted only if its id matches,
                        // its view is this exact container (identity check) and it is added; then
                        // nothing more is done.
                        if (
                            currentFragment.id == containerView.id &&
                            attachedView === containerView &&
                            currentFragment.isAdded
                        ) {
                            attachedState.value = true
                            return@AndroidView
                        }
                        // Otherwise the fragment is stale, for example left in an old container,
                        // and it is removed before a new one is created.
                        runCatching {
                            if (!fragmentManager.isDestroyed) {
                                fragmentManager.beginTransaction()
                                    .setReorderingAllowed(true)
                                    .remove(currentFragment)
                                    .commitNowAllowingStateLoss()
                            }
                        }.onFailure { error ->
                            Log.w(embeddedPangleTag, "Remove stale embedded fragment before attach failed", error)
                        }
                    }
                    if (attachedState.value || handleState.value != null) {
                        // Creation is already in progress or done for this host.
                        return@AndroidView
                    }
                    attachedState.value = true
                    val handle = runCatching { createHandle() }
                        .onFailure { error ->
                            Log.e(embeddedPangleTag, "Create embedded pangle widget failed", error)
                            // An exception from `createHandle` is shown as an error using its
                            // message, or a generic text when the message is null.
                            errorState.value = error.message ?: "穿山甲组件创建失败"
                            attachedState.value = false
                        }
                        .getOrNull()
                    val fragment = handle?.fragment
                    if (fragment == null) {
                        // Reached whenever no fragment was obtained, including when `createHandle`
                        // returned null because the widget or its fragment was null; the generic
                        // message is set.
                        errorState.value = "穿山甲组件创建失败"
                        attachedState.value = false
                        return@AndroidView
                    }
                    val shouldAttach = runCatching {
                        // The activity and manager are checked again after creation, since
                        // `createHandle` may take time.
                        !(
                            activity.isFinishing ||
                                activity.isDestroyed ||
                                fragmentManager.isDestroyed ||
                                fragmentManager.isStateSaved
                        )
                    }.getOrElse { error ->
                        Log.e(embeddedPangleTag, "Attach embedded pangle fragment failed", error)
                        // The widget is released because it will never be attached.
                        handle?.onDispose?.invoke()
                        handleState.value = null
                        attachedState.value = false
                        errorState.value = error.message ?: "穿山甲组件挂载失败"
                        return@AndroidView
                    }
                    if (!shouldAttach) {
                        // Released without an error, so once the activity can commit again a later
                        // update may create a new widget.
                        handle?.onDispose?.invoke()
                        attachedState.value = false
                        return@AndroidView
                    }
                    containerView.post {
                        runCatching {
                            if (
                                activity.isFinishing ||
                                activity.isDestroyed ||
                                fragmentManager.isDestroyed ||
                                fragmentManager.isStateSaved ||
                                containerView.parent == null ||
                                !containerView.isAttachedToWindow
                            ) {
                                // Returning false sends the flow to the `onSuccess` branch, which
                                // releases the widget and resets state.
                                return@runCatching false
                            }
                            // A fragment already registered under this tag is not replaced; the
                            // new handle is still stored in that case.
                            if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
                                fragmentManager.beginTransaction()
                                    .setReorderingAllowed(true)
                                    .replace(containerView.id, fragment, fragmentTag)
                                    .commitNowAllowingStateLoss()
                            }
                            true
                        }.onSuccess { attached ->
                            if (attached) {
                                // This is the only place the handle is stored, which marks
                                // creation as complete.
                                handleState.value = handle
                            } else {
                                handle?.onDispose?.invoke()
                                handleState.value = null
                                attachedState.value = false
                            }
                        }.onFailure { error ->
                            Log.e(embeddedPangleTag, "Attach embedded pangle fragment failed", error)
                            handle?.onDispose?.invoke()
                            handleState.value = null
                            attachedState.value = false
                            errorState.value = error.message ?: "穿山甲组件挂载失败"
                        }
                    }
                },
                modifier = modifier,
            )
        }
    }
}

/**
 * Walks the `ContextWrapper` chain to its base. `AppCompatActivity` is matched first because it is
 * itself a `ContextWrapper`. Any other activity or non-wrapper context yields null.
 */
fun Context.findHostActivity(): AppCompatActivity? {
    return when (this) {
        is AppCompatActivity -> this
        is ContextWrapper -> baseContext.findHostActivity()
        else -> null
    }
}

/**
 * Returns null when `drama_id` is missing or unparsable. Several fields accept both snake_case and
 * camelCase keys, and the first key that parses wins.
 */
internal fun Map<String, Any?>.toPangleDramaOverlayInfo(): PangleDramaOverlayInfo? {
    val dramaId = longValue("drama_id") ?: return null
    return PangleDramaOverlayInfo(
        dramaId = dramaId,
        title = stringValue("title"),
        currentEpisode = intValue("index"),
        totalEpisodes = intValue("total"),
        topic = stringValue("type"),
        summary = stringValue("desc"),
        scriptName = stringValue("script_name"),
        scriptAuthor = stringValue("script_author"),
        coverImage = stringValue("cover_image"),
        favoriteCount = intValue("favorite_count") ?: intValue("favoriteCount"),
        status = intValue("status"),
        isPotential = boolValue("is_potential") ?: boolValue("isPotential"),
        actionTime = longValue("action_time") ?: longValue("actionTime"),
        isFavor = boolValue("is_favor") ?: boolValue("isFavor") ?: boolValue("favorite") ?: boolValue("favored"),
        icpNumber = stringValue("icpNumber") ?: stringValue("icp_number"),
    )
}

/**
 * Non-String values, missing keys and blank strings all become null.
 */
internal fun Map<String, Any?>?.stringValue(key: String): String? {
    return (this?.get(key) as? String)?.takeIf { it.isNotBlank() }
}

/**
 * Long and floating values are converted with `toInt`, so 3.9 becomes 3 and Longs outside the Int
 * range wrap. A string like "12" parses, while "12.0" gives null.
 */
internal fun Map<String, Any?>?.intValue(key: String): Int? {
    return when (val value = this?.get(key)) {
        is Int -> value
        is Long -> value.toInt()
        is Double -> value.toInt()
        is Float -> value.toInt()
        is String -> value.toIntOrNull()
        else -> null
    }
}

/**
 * Floating values truncate toward zero, for example 1500.7 becomes 1500; non-numeric strings and
 * other types give null.
 */
internal fun Map<String, Any?>?.longValue(key: String): Long? {
    return when (val value = this?.get(key)) {
        is Long -> value
        is Int -> value.toLong()
        is Double -> value.toLong()
        is Float -> value.toLong()
        is String -> value.toLongOrNull()
        else -> null
    }
}

/**
 * Strings must be exactly "true" or "false" to parse strictly. Otherwise only "1" is true, and any
 * other string, such as "0" or "yes", is false rather than null. Numbers are true when nonzero.
 */
private fun Map<String, Any?>?.boolValue(key: String): Boolean? {
    return when (val value = this?.get(key)) {
        is Boolean -> value
        is Int -> value != 0
        is Long -> value != 0L
        is String -> value.toBooleanStrictOrNull() ?: (value == "1")
        else -> null
    }
}

// Durations below one second, or short ones far behind the playback position, are taken as seconds.
internal fun resolveDramaDurationMs(rawDuration: Long, currentPosition: Long): Long {
    // Zero or negative raw values mean the duration is unknown.
    if (rawDuration <= 0L) return 0L
    // Example: 90 becomes 90000.
    if (rawDuration < 1_000L) return rawDuration * 1_000L
    // Example: a raw value of 20000 with the position at 50000 exceeds twice the raw value, so it
    // becomes 20000000. With the position at 10000, it stays 20000.
    if (rawDuration < 30_000L && currentPosition > rawDuration * 2L) return rawDuration * 1_000L
    // Values of 30000 or more are always taken as milliseconds already.
    return rawDuration
}

/**
 * Full-size dark box used for loading, error and preview states.
 */
@Composable
private fun EmbeddedPanglePlaceholder(
    text: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .background(Color(0xFF0F1116))
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Blank text, as the hidden-error hosts pass, leaves only the background.
        if (text.isNotBlank()) {
            Text(
                text = text,
                color = Color.White.copy(alpha = 0.9f),
            )
        }
    }
}

/**
 * Returns null when either the widget or its fragment is null. The returned `onDispose` destroys
 * the widget, and a failure there is logged with the given message instead of being thrown.
 */
private fun toEmbeddedHandle(widget: IDJXWidget?, errorMessage: String): EmbeddedFragmentHandle? {
    if (widget == null) {
        return null
    }
    return EmbeddedFragmentHandle(
        fragment = widget.fragment ?: return null,
        onDispose = {
            runCatching { widget.destroy() }
                .onFailure { error ->
                    Log.w(embeddedPangleTag, errorMessage, error)
                }
        },
    )
}
