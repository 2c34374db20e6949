/*
 * Renders the personal-center screen with Jetpack Compose. PersonalCenterRoute reads
 * ProfileViewModel state and the unread count. personalCenterRouteContent adds the favourites view
 * model, the interaction store and the saved history tab. The stateless personalCenterContent then
 * lays out the header, the order block (logged-in users only), the service grid and the history
 * block in a scrolling column under a tab bar. Every size and font goes through scale factors
 * taken from the available width and height. Both route levels add ON_RESUME observers that reload
 * user info and favourites, and the header's login state comes from the auth session flow.
 */
package bralatix.shequ.feature.profile.presentation

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.common.format.NumberFormat
import bralatix.shequ.core.content.ProfileInteractionCard
import bralatix.shequ.core.content.ProfileInteractionStore
import bralatix.shequ.core.content.ProfileTrackedContentType
import bralatix.shequ.core.pangle.MoneyFeatureGate
import bralatix.shequ.core.ui.component.HappyCommunityBackground
import bralatix.shequ.core.ui.component.HappyCommunityTabBar
import bralatix.shequ.core.ui.component.HappyCommunityTabItem
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import bralatix.shequ.feature.profile.presentation.favor.FavorContentCard
import bralatix.shequ.feature.profile.presentation.favor.FavorListViewModel
import coil3.compose.AsyncImage
import dagger.hilt.android.EntryPointAccessors

/**
 * Entry point for the screen. Every callback defaults to a no-op, so callers wire only the actions
 * they handle. The route looks up the view model and watches the lifecycle, and the layout below
 * it receives only plain state and lambdas.
 */
@Composable
fun PersonalCenterRoute(
    onTabClick: (HappyCommunityTabItem) -> Unit = {},
    onSettings: () -> Unit = {},
    onLogout: () -> Unit = {},
    onLogin: () -> Unit = {},
    onScan: () -> Unit = {},
    onPoints: () -> Unit = {},
    onBalance: () -> Unit = {},
    onMessage: () -> Unit = {},
    onTutor: () -> Unit = {},
    onFans: () -> Unit = {},
    onSupport: () -> Unit = {},
    onGuide: () -> Unit = {},
    onGoods: () -> Unit = {},
    onDramaClick: (Long) -> Unit = {},
    onAvatarClick: () -> Unit = {},
) {
    // Resolved through Hilt from the nearest view-model store owner, so the same instance survives
    // recomposition and configuration changes.
    val model: ProfileViewModel = hiltViewModel()
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and starts
    // again afterwards, so updates are not collected while the screen is in the background.
    val state by model.uiState.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-registered whenever the lifecycle owner changes.
    DisposableEffect(lifecycleOwner) { personalCenterRouteEffect(lifecycleOwner, model, this) }
    // Unread count for the message badge. A null user info and a negative value both become 0; for
    // example, newsNum = -3 gives 0, which later renders as no badge at all.
    val newsCount = (state.userInfo?.newsNum ?: 0).coerceAtLeast(0)

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = HappyCommunityColors.background,
    ) {
        // Arguments are positional and must follow personalCenterRouteContent's parameter order
        // exactly. Most of them are () -> Unit, so swapping two still compiles but wires the wrong
        // action. newsCount lands in the messageCount slot, just before onAvatarClick.
        personalCenterRouteContent(
            onTabClick,
            onSettings,
            onLogout,
            onLogin,
            onScan,
            onPoints,
            onBalance,
            onMessage,
            onTutor,
            onFans,
            onSupport,
            onGuide,
            onGoods,
            onDramaClick,
            newsCount,
            onAvatarClick,
            state = state,
        )
    }
}

/**
 * Refreshes the user info each time the screen comes back to the foreground.
 */
@Suppress("UNUSED_PARAMETER")
private fun personalCenterRouteEffect(
    lifecycleOwner: LifecycleOwner,
    model: ProfileViewModel,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // Only ON_RESUME triggers a refresh. Adding an observer to a lifecycle that is already resumed
    // replays the events up to RESUMED, so the refresh also runs once on first composition, not
    // only on later returns.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            model.refreshUserInfoOnResume()
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    // Returned to Compose as the effect's result, which Compose disposes when the composable
    // leaves the composition or the owner key changes.
    return PersonalCenterRouteDisposable(lifecycleOwner, observer)
}

/**
 * Binds the header, favourites and history state to the screen. The parameters follow
 * [PersonalCenterRoute]'s order; each is handed to the control it belongs to.
 */
@Composable
private fun personalCenterRouteContent(
    onTabClick: (HappyCommunityTabItem) -> Unit,
    onSettings: () -> Unit,
    onLogout: () -> Unit,
    onLogin: () -> Unit,
    onScan: () -> Unit,
    onPoints: () -> Unit,
    onBalance: () -> Unit,
    onMessage: () -> Unit,
    onTutor: () -> Unit,
    onFans: () -> Unit,
    onSupport: () -> Unit,
    onGuide: () -> Unit,
    onGoods: () -> Unit,
    onDramaClick: (Long) -> Unit,
    messageCount: Int,
    onAvatarClick: () -> Unit,
    state: ProfileUiState,
) {
    // Rebuilt on each recomposition from the view-model state and the auth session. It decides
    // which header layout is shown and supplies every header text.
    val headerState = rememberProfileHeaderState(state)
    val context = LocalContext.current
    // Version counter from the interaction store. It is used only as a remember key below, so any
    // change to it reloads the history and like lists.
    val interactionVersion by ProfileInteractionStore.version.collectAsStateWithLifecycle()
    // A second Hilt view model, resolved here rather than in the route. Its card list feeds the
    // favourites tab.
    val favorListViewModel: FavorListViewModel = hiltViewModel()
    val favorUiState by favorListViewModel.uiState.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Reload the favorites each time the screen comes back to the foreground.
    DisposableEffect(lifecycleOwner) {
        // Works like the route's observer. Because adding it while resumed replays ON_RESUME,
        // favourites load once on entry and again on every return. onDispose removes it, so an old
        // owner does not keep a reference to the view model.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                favorListViewModel.refreshOnResume()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // rememberSaveable keeps the chosen tab across configuration changes and process recreation,
    // since enum values are Serializable and the default saver accepts them. The initial tab is
    // HISTORY.
    var selectedHistoryTab by rememberSaveable { mutableStateOf(ProfileHistoryTab.HISTORY) }
    // Recomputed only when a key changes: the store version, the selected tab, the context or the
    // favourites list. Each branch asks for six cards. The history block shows the first three
    // side by side and the rest in a scrolling row, so six cards split three and three.
    val interactionRecords = remember(interactionVersion, selectedHistoryTab, context, favorUiState.cards) {
        when (selectedHistoryTab) {
            ProfileHistoryTab.HISTORY -> ProfileInteractionStore.getHistoryCards(context, 6)
            // Favourites come from the view model rather than the store. At most six are taken and
            // each becomes a drama card, so a favourite click goes down the drama path.
            ProfileHistoryTab.FAVORITE -> favorUiState.cards.take(6).map { it.toProfileInteractionCard() }
            ProfileHistoryTab.LIKE -> ProfileInteractionStore.getLikeCards(context, 6)
        }
    }
    // Debug trace of the current list. It runs again whenever the tab, the version or the list
    // size changes; for example, switching from an empty like tab to a history tab with four cards
    // logs once with size=4.
    LaunchedEffect(selectedHistoryTab, interactionVersion, interactionRecords.size) {
        Log.d(
            "PersonalCenter",
            "tab=${selectedHistoryTab.title} version=$interactionVersion size=${interactionRecords.size} ids=${interactionRecords.joinToString { it.contentId }}"
        )
    }
    // Hands everything to the stateless layout. The tab lambda writes back into
    // selectedHistoryTab, which changes a remember key and recomputes the records.
    personalCenterContent(
        onTabClick = onTabClick,
        state = headerState,
        historyRecords = interactionRecords,
        selectedHistoryTab = selectedHistoryTab,
        onHistoryTabSelected = { selectedHistoryTab = it },
        onLogoutClick = onLogout,
        onSettingsClick = onSettings,
        onLoginClick = onLogin,
        onScanClick = onScan,
        onPointsClick = onPoints,
        onBalanceClick = onBalance,
        onMessageClick = onMessage,
        messageCount = messageCount,
        onAvatarClick = onAvatarClick,
        onTutorClick = onTutor,
        onFansClick = onFans,
        onSupportClick = onSupport,
        onGuideClick = onGuide,
        onGoodsClick = onGoods,
        onDramaClick = onDramaClick,
    )
}

/**
 * Holds no state: the selected history tab is hoisted. Navigation is handed to the callbacks.
 */
@Composable
private fun personalCenterContent(
    onTabClick: (HappyCommunityTabItem) -> Unit,
    state: ProfileHeaderState,
    historyRecords: List<ProfileInteractionCard>,
    selectedHistoryTab: ProfileHistoryTab,
    onHistoryTabSelected: (ProfileHistoryTab) -> Unit,
    onLogoutClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onLoginClick: () -> Unit,
    onScanClick: () -> Unit,
    onPointsClick: () -> Unit,
    onBalanceClick: () -> Unit,
    onMessageClick: () -> Unit,
    messageCount: Int = 0,
    onAvatarClick: () -> Unit = {},
    onTutorClick: () -> Unit,
    onFansClick: () -> Unit,
    onSupportClick: () -> Unit,
    onGuideClick: () -> Unit,
    onGoodsClick: () -> Unit = {},
    onDramaClick: (Long) -> Unit = {},
) {
    // BoxWithConstraints exposes the incoming width and height in dp. For example, a 390x844 dp
    // area gives scaleX = 1.04 and scaleY ≈ 1.039. scale takes the smaller of the two and is
    // passed on as the font scale.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Scale factors against a 375x812 design frame.
        val scaleX = maxWidth.value / 375f
        val scaleY = maxHeight.value / 812f
        val scale = minOf(scaleX, scaleY)
        HappyCommunityBackground(Modifier.fillMaxSize(), false) {
            // verticalScroll comes before statusBarsPadding and padding, so the insets and margins
            // scroll together with the content. The bottom padding of 104 design units leaves room
            // at the end of the scroll for the tab bar drawn over the column.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .statusBarsPadding()
                    .padding(
                        start = pxX(15f, scaleX),
                        top = pxY(12f, scaleY),
                        end = pxX(15f, scaleX),
                        bottom = pxY(104f, scaleY)
                    ),
                verticalArrangement = Arrangement.spacedBy(pxY(15f, scaleY)),
                horizontalAlignment = Alignment.Start
            ) {
                ProfileHeader(
                    state = state,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    scale = scale,
                    onLogoutClick = onLogoutClick,
                    onScanClick = onScanClick,
                    onLoginClick = onLoginClick,
                    onSettingsClick = onSettingsClick,
                    onPointsClick = onPointsClick,
                    onBalanceClick = onBalanceClick,
                    onMessageClick = onMessageClick,
                    messageCount = messageCount,
                    onAvatarClick = onAvatarClick,
                )

                // The order block exists only for logged-in users. The service and history blocks
                // are shown in both states.
                if (state.isLoggedIn) {
                    OrderSection(scaleX, scaleY, scale)
                }

                // All five callbacks are () -> Unit and are passed by position in ServiceSection's
                // parameter order: tutor, fans, support, guide, goods. The section then rearranges
                // them for display, so keep this order in step with its signature.
                ServiceSection(
                    scaleX,
                    scaleY,
                    scale,
                    onTutorClick,
                    onFansClick,
                    onSupportClick,
                    onGuideClick,
                    onGoodsClick,
                )

                // Positional arguments: the selected tab, the records, the tab setter, the card
                // click handler, then the three scale factors.
                HistorySection(
                    selectedHistoryTab,
                    historyRecords,
                    onHistoryTabSelected,
                    { record ->
                        Log.d(
                            "PersonalCenter",
                            "recordClick tab=${selectedHistoryTab.title} type=${record.type.storageValue} contentId=${record.contentId} title=${record.title}"
                        )
                        // Only drama records with a positive numeric id open a detail page.
                        when (record.type) {
                            ProfileTrackedContentType.DRAMA -> {
                                // For example, contentId "123" calls onDramaClick(123). "0" and
                                // "-5" fail takeIf, and "abc" parses to null, so those clicks do
                                // nothing. Favourite cards carry their dramaId as text and take
                                // the same path.
                                record.contentId.toLongOrNull()?.takeIf { it > 0L }?.let { onDramaClick(it) }
                            }
                            /**
                             * Novel records are logged above but have no navigation.
                             */
                            ProfileTrackedContentType.NOVEL -> Unit
                        }
                    },
                    scaleX,
                    scaleY,
                    scale
                )
            }

            // Drawn after the column inside the same box, so it sits on top of the scroll content
            // at the bottom edge. The item list is rebuilt on each recomposition, with the profile
            // entry marked selected.
            HappyCommunityTabBar(
                items = buildProfileTabItems(),
                onTabSelected = onTabClick,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

/**
 * Chooses the header by the login flag in the header state. The caller's scaleX, scaleY and scale
 * become the logged-in header's widthBase, heightBase and fontScale.
 */
@Composable
private fun ProfileHeader(
    state: ProfileHeaderState,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    onLogoutClick: () -> Unit,
    onScanClick: () -> Unit,
    onLoginClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onPointsClick: () -> Unit,
    onBalanceClick: () -> Unit,
    onMessageClick: () -> Unit,
    messageCount: Int = 0,
    onAvatarClick: () -> Unit = {},
) {
    // The logged-out header gets no scan, points, balance, message or avatar callbacks, so
    // those actions open only after login.
    if (state.isLoggedIn) {
        LoggedInProfileHeader(
            state,
            scaleX,
            scaleY,
            scale,
            onLogoutClick,
            onScanClick,
            onSettingsClick,
            onPointsClick,
            onBalanceClick,
            onMessageClick,
            messageCount,
            onAvatarClick
        )
    } else {
        // Positional call into LoggedOutProfileHeader(scaleX, scaleY, fontScale, onLogout,
        // onLogin, onSettings). The three lambdas share a type, so their order here must match
        // that signature.
        LoggedOutProfileHeader(scaleX, scaleY, scale, onLogoutClick, onLoginClick, onSettingsClick)
    }
}


// Header of the logged-in profile: the top action buttons, the avatar, the
// name and id, the community and behaviour levels, and the metric row.
@Composable
private fun LoggedInProfileHeader(
    state: ProfileHeaderState,
    widthBase: Float,
    heightBase: Float,
    fontScale: Float,
    onLogout: () -> Unit,
    onScan: () -> Unit,
    onSettings: () -> Unit,
    onPointsClick: () -> Unit,
    onBalanceClick: () -> Unit,
    onMessageClick: () -> Unit,
    messageCount: Int = 0,
    onAvatarClick: () -> Unit = {}
) {
    // widthBase, heightBase and fontScale carry the screen's scaleX, scaleY and scale. Every width
    // below goes through pxX with widthBase, every height through pxY with heightBase, and every
    // font through scaled with fontScale.
    Column {
        // Arrangement.End pushes the buttons to the right edge: scan, then settings, then logout.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = pxY(12f, heightBase)),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Only the scan icon gets a content description. The gaps are built from padding and
            // spacers: scan to settings is 10 + 14 = 24 design units, and settings to logout is 10
            // + 14 + 10 = 34, because logout carries start padding.
            HeaderCircleButton(R.drawable.home_share_scan, widthBase, heightBase, endPadding = 10f, contentDescription = "扫一扫", onClick = onScan)
            Spacer(Modifier.width(pxX(14f, widthBase)))
            HeaderCircleButton(R.drawable.profile_action_settings, widthBase, heightBase, endPadding = 10f, onClick = onSettings)
            Spacer(Modifier.width(pxX(14f, widthBase)))
            HeaderCircleButton(R.drawable.profile_action_logout, widthBase, heightBase, startPadding = 10f, onClick = onLogout)
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(top = pxY(20f, heightBase)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Upstream, the avatar URL falls back to the session avatar. A blank result shows the
            // drawn placeholder instead of an image.
            ProfileAvatar(widthBase, heightBase, state.avatarUrl, onAvatarClick)
            Column(modifier = Modifier.padding(start = pxX(14f, widthBase)), verticalArrangement = Arrangement.spacedBy(pxY(10f, heightBase)), horizontalAlignment = Alignment.Start) {
                // Bottom alignment, plus the 3-unit bottom padding on the ID, sets the smaller ID
                // text against the lower part of the larger name.
                Row(horizontalArrangement = Arrangement.spacedBy(pxX(8f, widthBase)), verticalAlignment = Alignment.Bottom) {
                    Text(
                        text = state.displayName,
                        color = Color.White,
                        style = TextStyle(fontSize = 17.sp.scaled(fontScale), fontWeight = FontWeight.Medium)
                    )
                    Text(
                        text = state.displayId,
                        color = Color(0xFF7E838F),
                        style = TextStyle(fontSize = 10.sp.scaled(fontScale), fontWeight = FontWeight.Medium),
                        modifier = Modifier.padding(bottom = pxY(3f, heightBase))
                    )
                }
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text("社区级别:", color = Color.White, style = TextStyle(fontSize = 12.sp.scaled(fontScale)))
                    // 只显示第一个社区徽章。
                    state.communityBadges.firstOrNull()?.let { badge ->
                        CommunityBadgeChip(
                            badge = badge,
                            modifier = Modifier.padding(start = pxX(8f, widthBase)),
                            scaleX = widthBase,
                            scaleY = heightBase,
                            fontScale = fontScale
                        )
                    }
                    Text(
                        "行为级别:",
                        color = Color.White,
                        style = TextStyle(fontSize = 12.sp.scaled(fontScale)),
                        modifier = Modifier.padding(start = pxX(16f, widthBase))
                    )
                    // Always shown. The label falls back to a fixed value upstream when the level
                    // name is blank, so it is never empty.
                    BehaviorLevelChip(
                        label = state.behaviorLevel,
                        imageUrl = state.behaviorLevelImageUrl,
                        modifier = Modifier.padding(start = pxX(8f, widthBase)),
                        scaleX = widthBase,
                        scaleY = heightBase,
                        fontScale = fontScale
                    )
                }
            }
        }

        // The clip sits on the container, so both the background image and the metric row are cut
        // to its 8-unit rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = pxY(12f, heightBase))
                .clip(RoundedCornerShape(pxX(8f, widthBase))),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(R.drawable.profile_metrics_bg),
                contentDescription = null,
                modifier = Modifier.matchParentSize()
            )
            // The outer row centres two groups with a 28-unit gap: the points and balance metrics,
            // and the divider with the message entry.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = pxX(14f, widthBase), vertical = pxY(16f, heightBase)),
                horizontalArrangement = Arrangement.spacedBy(pxX(28f, widthBase), Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(pxX(28f, widthBase)), verticalAlignment = Alignment.CenterVertically) {
                    // Collected from a shared gate flow. When it becomes true the balance entry
                    // disappears, and the centred outer row re-centres what is left.
                    val hideMoneyFeatures by MoneyFeatureGate.hideMoneyFeatures.collectAsStateWithLifecycle()
                    // An icon is given, so the null colour argument is not used. The whole 72-unit
                    // column is the tap target for points.
                    StatMetric(state.scoreText, "积分", R.drawable.profile_metric_points, null, widthBase, heightBase, fontScale, onPointsClick)
                    // 隐藏金钱功能时不显示余额。
                    if (!hideMoneyFeatures) {
                        StatMetric(state.moneyText, "余额", R.drawable.profile_metric_balance_exact, null, widthBase, heightBase, fontScale, onBalanceClick)
                    }
                }
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .width(pxX(1f, widthBase))
                            .height(pxY(42f, heightBase))
                            .background(Color.Black.copy(alpha = 0.18f))
                            .border(0.5.dp, Color.White.copy(alpha = 0.04f))
                    )
                    // A count of zero or less becomes an empty string, which MessageMetric treats
                    // as no badge. For example, 5 shows "5" and 0 shows nothing.
                    MessageMetric(if (messageCount > 0) messageCount.toString() else "", widthBase, heightBase, fontScale, onMessageClick)
                }
            }
        }
    }
}

/**
 * Three exclusive renderings, chosen by early returns. A non-blank image URL wins. Otherwise the
 * Normal type shows bold plain text. Any other type draws a coloured pill with the type's optional
 * icon and text colour.
 */
@Composable
private fun CommunityBadgeChip(
    badge: ProfileCommunityBadge,
    modifier: Modifier = Modifier,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
) {
    if (badge.imageUrl.isNotBlank()) {
        // Only the height is fixed, at 18 design units, and ContentScale.Fit keeps the image's
        // proportions. A blank label falls back to a fixed description string.
        AsyncImage(
            model = badge.imageUrl,
            contentDescription = badge.label.ifBlank {
                "\u793e\u533a\u7b49\u7ea7"
            },
            modifier = modifier.height(
                pxY(18f, scaleY),
            ),
            contentScale = ContentScale.Fit,
        )
        return
    }

    if (badge.type == ProfileCommunityBadgeType.Normal) {
        Text(
            text = badge.label,
            modifier = modifier,
            color = Color.White,
            style = TextStyle(
                fontSize = scaled(
                    12.sp,
                    fontScale,
                ),
                fontWeight = FontWeight.Bold,
            ),
        )
        return
    }

    // clip comes before background, so the fill takes the 4-unit rounded corners. Padding only at
    // the end lets the icon touch the left edge while the text keeps 8 units of space on the
    // right.
    Row(
        modifier = modifier
            .clip(
                RoundedCornerShape(
                    pxX(
                        4f,
                        scaleX,
                    ),
                ),
            )
            .background(
                color = badge.type.containerColor,
            )
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = pxX(
                    8f,
                    scaleX,
                ),
                bottom = 0.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Types without an icon resource render the label text alone.
        badge.type.iconRes?.let { iconRes ->
            Image(
                painter = painterResource(
                    iconRes,
                ),
                contentDescription = badge.label,
                modifier = Modifier.size(
                    width = pxX(
                        20f,
                        scaleX,
                    ),
                    height = pxY(
                        18f,
                        scaleY,
                    ),
                ),
            )
        }
        Text(
            text = badge.label,
            color = badge.type
                .textColor,
            style = TextStyle(
                fontSize = scaled(
                    11.sp,
                    fontScale,
                ),
                fontWeight = FontWeight.Bold,
            ),
        )
    }
}

/**
 * Follows the community chip's rule that an image wins. Without one, it draws a fixed 25x18 tab
 * with a grey three-stop gradient and the label in a gradient fill.
 */
@Composable
private fun BehaviorLevelChip(
    label: String,
    imageUrl: String,
    modifier: Modifier = Modifier,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
) {
    if (imageUrl.isNotBlank()) {
        AsyncImage(
            model = imageUrl,
            contentDescription = label.ifBlank {
                "\u884c\u4e3a\u7b49\u7ea7"
            },
            modifier = modifier.height(
                pxY(18f, scaleY),
            ),
            contentScale = ContentScale.Fit,
        )
        return
    }

    // Clip and border use the same corners, 2 dp on the left and 9 dp on the right, so the outline
    // follows the clipped tab shape.
    Box(
        modifier = modifier
            .width(
                pxX(25f, scaleX),
            )
            .height(
                pxY(18f, scaleY),
            )
            .clip(
                RoundedCornerShape(
                    topStart = 2.dp,
                    topEnd = 9.dp,
                    bottomEnd = 9.dp,
                    bottomStart = 2.dp,
                ),
            )
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF30373D),
                        Color(0xFF5E6671),
                        Color(0xFF323941),
                    ),
                ),
            )
            .border(
                width = 0.5.dp,
                color = Color.White.copy(
                    alpha = 0.14f,
                ),
                shape = RoundedCornerShape(
                    topStart = 2.dp,
                    topEnd = 9.dp,
                    bottomEnd = 9.dp,
                    bottomStart = 2.dp,
                ),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Invisible copy of the label; the gradient-filled label is drawn on top of it.
        Text(
            text = label,
            modifier = Modifier.align(
                Alignment.Center,
            ),
            color = Color.Transparent,
            style = TextStyle(
                fontSize = scaled(
                    12.sp,
                    fontScale,
                ),
                fontWeight = FontWeight.Bold,
            ),
        )
        // Color.Unspecified leaves the colour to the style, whose vertical brush shades the glyphs
        // from white at the top to yellow at the bottom.
        Text(
            text = label,
            modifier = Modifier.align(
                Alignment.Center,
            ),
            color = Color.Unspecified,
            style = TextStyle(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White,
                        Color(0xFFFFD557),
                    ),
                ),
                fontSize = scaled(
                    12.sp,
                    fontScale,
                ),
                fontWeight = FontWeight.Bold,
            ),
        )
    }
}

/**
 * Header for the logged-out state. Horizontal sizes go through pxX with scaleX, vertical ones
 * through pxY with scaleY, and font sizes through scaled with fontScale.
 */
@Composable
private fun LoggedOutProfileHeader(
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onLogout: () -> Unit,
    onLogin: () -> Unit,
    onSettings: () -> Unit
) {
    // Only settings and logout appear here. Scan, the metrics and the avatar are left out for
    // logged-out users.
    Column(modifier = Modifier.fillMaxWidth()) {
        // 顶部操作按钮行
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // 设置按钮
            HeaderCircleButton(
                iconRes = R.drawable.profile_action_settings,
                scaleX = scaleX, scaleY = scaleY,
                endPadding = 10f,
                onClick = onSettings
            )
            // The spacer, the settings icon's 10-unit end padding and the logout icon's 10-unit
            // start padding add up to 34 design units between the icons, the same gap as in the
            // logged-in header.
            Spacer(modifier = Modifier.width(pxX(14f, scaleX)))
            // 退出按钮
            HeaderCircleButton(
                iconRes = R.drawable.profile_action_logout,
                scaleX = scaleX, scaleY = scaleY,
                startPadding = 10f,
                onClick = onLogout
            )
        }
        
        // This is a vertical gap, so it uses pxY and scaleY rather than pxX.
        Spacer(modifier = Modifier.height(pxY(20f, scaleY)))
        
        // 欢迎文案和登录按钮（水平排列）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = pxX(8f, scaleX), bottom = pxY(6f, scaleY)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 左侧：欢迎文案
            Column(
                verticalArrangement = Arrangement.spacedBy(pxY(6f, scaleY))
            ) {
                // Two fixed welcome lines at 18 and 13 sp before scaling. The parent row's
                // SpaceBetween keeps them at the start and the login button at the end.
                Text(
                    text = "欢迎来到点点阅读",
                    color = Color.White,
                    style = TextStyle(
                        fontSize = scaled(18.sp, fontScale),
                        fontWeight = FontWeight.Medium
                    )
                )
                Text(
                    text = "重新定义社区的未来",
                    color = Color(0xFF7E838F),
                    style = TextStyle(
                        fontSize = scaled(13.sp, fontScale),
                        fontWeight = FontWeight.Normal
                    )
                )
            }
            
            // 右侧：立即登录按钮
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(pxX(8f, scaleX)))
                    .background(Color(0xFF26B320))
                    .clickable { onLogin() }
                    .padding(horizontal = pxX(20f, scaleX), vertical = pxY(8f, scaleY))
            ) {
                // In the enclosing box, clickable comes after clip and background but before
                // padding. The ripple is therefore cut to the rounded shape, and the whole padded
                // button is the touch target. This is the only control on the screen that uses
                // clickable; the others use noRippleClickable.
                Text(
                    text = "立即登录",
                    color = Color.White,
                    style = TextStyle(
                        fontSize = scaled(15.sp, fontScale),
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }
}

/**
 * A circular avatar 52 design units across. Both sides use pxX with scaleX, so it stays a true
 * circle even when scaleX and scaleY differ.
 */
@Composable
private fun ProfileAvatar(
    scaleX: Float,
    scaleY: Float,
    imageUrl: String,
    onClick: () -> Unit = {},
) {
    // clip comes before background, so the green fill is limited to the circle. The border is
    // drawn on the same CircleShape.
    Box(
        modifier = Modifier
            .size(pxX(52f, scaleX))
            .clip(CircleShape)
            .background(Color(0xFF26B320))
            .border(2.dp, Color.White.copy(alpha = 0.12f), CircleShape)
            .noRippleClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // A non-blank URL fills the circle with a cropped image. Otherwise, the two placeholder
        // boxes start centred by the parent and are moved by offsets: 6 units up for the head and
        // 10 down for the shoulders.
        if (imageUrl.isNotBlank()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // Placeholder silhouette: a head above rounded shoulders.
            Box(
                modifier = Modifier
                    .offset(y = pxY(-6f, scaleY))
                    .size(pxX(14f, scaleX))
                    .clip(CircleShape)
                    .background(Color.White),
            )
            Box(
                modifier = Modifier
                    .offset(y = pxY(10f, scaleY))
                    .size(width = pxX(24f, scaleX), height = pxY(14f, scaleY))
                    .clip(RoundedCornerShape(topStart = 999.dp, topEnd = 999.dp, bottomStart = 8.dp, bottomEnd = 8.dp))
                    .background(Color.White),
            )
        }
    }
}

/**
 * Only the 20-unit icon is tappable. The surrounding padding, including the fixed 18-unit top, is
 * layout space outside the click area. Both icon sides use pxX, so it stays square.
 */
@Composable
private fun HeaderCircleButton(
    iconRes: Int,
    scaleX: Float,
    scaleY: Float,
    startPadding: Float = 0f,
    endPadding: Float = 0f,
    contentDescription: String? = null,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier.padding(
            start = pxX(startPadding, scaleX),
            top = pxY(18f, scaleY),
            end = pxX(endPadding, scaleX),
        ),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier
                .size(pxX(20f, scaleX))
                .noRippleClickable(onClick = onClick),
        )
    }
}

// Draws a large value above a small caption that is led by an icon or, without one,
// a rounded colored square. The whole column is clickable when onClick is given.
@Composable
private fun StatMetric(
    value: String,
    label: String,
    icon: Int?,
    color: Color?,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onClick: (() -> Unit)? = null,
) {
    // The click modifier is added only when onClick is non-null. The width is applied after it, so
    // the whole 72-unit column is the tap target.
    Column(
        modifier = (if (onClick != null) Modifier.noRippleClickable(onClick = onClick) else Modifier)
            .width(pxX(72f, scaleX)),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
    ) {
        // The value is the large white top line, 18sp scaled by fontScale.
        Text(
            text = value,
            color = Color.White,
            style = TextStyle(fontSize = scaled(18.sp, fontScale), fontWeight = FontWeight.Medium),
        )
        Row(
            modifier = Modifier.padding(top = pxY(4f, scaleY)),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            // Marker order: an icon resource first, then the given colour, then a default blue
            // square. The icon is 12 design units wide and the squares are 10.
            if (icon != null) {
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(pxX(12f, scaleX)),
                )
            } else {
                if (color != null) {
                    Box(
                        modifier = Modifier.size(pxX(10f, scaleX)).clip(RoundedCornerShape(
                            pxX(2f, scaleX),
                        )).background(color),
                    )
                } else {
                    Box(
                        modifier = Modifier.size(pxX(10f, scaleX)).clip(RoundedCornerShape(
                            pxX(2f, scaleX),
                        )).background(Color(0xFF2FC6FF)),
                    )
                }
            }
            // The label is the small grey text beside the marker, 11sp scaled by fontScale.
            Text(
                text = label,
                modifier = Modifier.padding(start = pxX(4f, scaleX)),
                color = Color(0xFF7E838F),
                style = TextStyle(fontSize = scaled(11.sp, fontScale)),
            )
        }
    }
}

/**
 * Four fixed order states, spread edge to edge by SpaceBetween. Each passes a null badge, so no
 * count badges are drawn, and OrderItem takes no click handler.
 */
@Composable
private fun OrderSectionContent(
    scaleX: Float,
    scaleY: Float,
    fontScale: Float
) {
    // Order status row
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        OrderItem("待支付", R.drawable.profile_order_pay, null, scaleX, scaleY, fontScale)
        OrderItem("待发货", R.drawable.profile_order_ship, null, scaleX, scaleY, fontScale)
        OrderItem("待收货", R.drawable.profile_order_receive, null, scaleX, scaleY, fontScale)
        OrderItem("退款/售后", R.drawable.profile_order_refund, null, scaleX, scaleY, fontScale)
    }
}

/**
 * A 72x44 cell centres a 28-unit icon. The count badge is aligned to the icon's top end and then
 * pushed outside it by IconCountBadge's own offset. Null or blank badge text draws nothing.
 */
@Composable
private fun OrderItem(
    label: String,
    iconRes: Int,
    badge: String?,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(
                width = pxX(72f, scaleX),
                height = pxY(44f, scaleY)
            ),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier.size(pxX(28f, scaleX)),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize()
                )
                if (!badge.isNullOrBlank()) {
                    IconCountBadge(
                        badge,
                        scaleX,
                        scaleY,
                        fontScale,
                        Modifier.align(Alignment.TopEnd)
                    )
                }
            }
        }
        Text(
            text = label,
            modifier = Modifier.padding(top = pxY(8f, scaleY)),
            color = Color(0xFF7E838F),
            style = TextStyle(fontSize = scaled(11.sp, fontScale))
        )
    }
}

// Small pill showing a count, shifted to the upper right of its anchor.
@Composable
private fun IconCountBadge(
    text: String,
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    modifier: Modifier = Modifier
) {
    // offset comes first in the chain, so the pill's background and padding move with it: 10 units
    // right and 8 up from the anchor corner. Horizontal padding narrows for longer text; for
    // example, "3" gets 7 units per side and "12" gets 5.
    Box(
        modifier = modifier
            .offset(x = pxX(10.0F, scaleX), y = -pxY(8.0F, scaleY))
            .clip(RoundedCornerShape(999.dp))
            .background(Color(0xFF26B320))
            .padding(
                horizontal = pxX(if (text.length > 1) 5.0F else 7.0F, scaleX),
                vertical = pxY(2.0F, scaleY)
            )
    ) {
        Text(
            text = text,
            color = Color(0xFF23252B),
            style = TextStyle(
                fontSize = scaled(9.sp, textScale),
                fontWeight = FontWeight.Bold
            )
        )
    }
}

/**
 * Five entries, each a triple of label, icon and callback. The triples are listed in display
 * order, not parameter order, so each triple must keep its own icon and action together.
 */
@Composable
private fun ServiceSection(
    scaleX: Float,
    scaleY: Float,
    textScale: Float,
    onTutor: () -> Unit,
    onFans: () -> Unit,
    onSupport: () -> Unit,
    onGuide: () -> Unit,
    onGoods: () -> Unit
) {
    val services = listOf(
        Triple("\u65b0\u624b\u6307\u5bfc", R.drawable.profile_service_guide, onGuide),
        Triple("\u5ba2\u670d\u4e2d\u5fc3", R.drawable.profile_service_support, onSupport),
        Triple("\u5546\u54c1\u5e93", R.drawable.profile_service_goods, onGoods),
        Triple("\u67e5\u8be2\u5bfc\u5e08", R.drawable.profile_service_tutor, onTutor),
        Triple("\u6211\u7684\u7c89\u4e1d", R.drawable.profile_service_fans, onFans)
    )
    ProfileBlock("\u5176\u4ed6\u670d\u52a1", scaleX, scaleY, textScale) {
        Column(verticalArrangement = Arrangement.spacedBy(pxY(20.0F, scaleY))) {
            // Three items per row; short rows are padded with spacers.
            for (row in services.chunked(3)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // Destructures each triple into title, icon and click handler, in the order
                    // they were declared.
                    for ((title, iconRes, onClick) in row) {
                        ServiceItem(title, iconRes, scaleX, scaleY, textScale, onClick)
                    }
                    // Five entries chunk into rows of 3 and 2, so the second row gets one spacer.
                    // The spacer is 96 units wide, the same as a ServiceItem, so SpaceEvenly
                    // divides the free space the same way in both rows and the columns line up.
                    repeat(3 - row.size) {
                        Spacer(Modifier.width(pxX(96.0F, scaleX)))
                    }
                }
            }
        }
    }
}

// A tappable service entry: an icon above a label.
@Composable
private fun ServiceItem(
    label: String,
    icon: Int,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onClick: () -> Unit,
) {
    // This fixed 96-unit width matches the spacers in ServiceSection. Changing one without the
    // other misaligns the grid columns.
    Column(
        modifier = Modifier
            .width(96f.pxX(scaleX))
            .noRippleClickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(28f.pxX(scaleX)))
        Text(
            label,
            color = Color(0xFF7E838F),
            style = TextStyle(fontSize = 11.sp.scaled(fontScale)),
            modifier = Modifier.padding(top = 8f.pxY(scaleY)),
        )
    }
}

// The community level badge: a translucent circle with a "19:27" label, and the level icon with its caption.
@Composable
private fun CommunityLevelOrb(width: Float, height: Float, fontScale: Float) {
    Box(Modifier.fillMaxWidth().height(108f.pxY(height)), contentAlignment = Alignment.TopStart) {
        Box(
            modifier = Modifier
                .offset((-58f).pxX(width), (-28f).pxY(height))
                .size(192f.pxX(width))
                .clip(CircleShape)
                .background(Color(0x802FC6FF)),
        ) {
            Text(
                "19:27",
                color = Color.White,
                style = TextStyle(fontSize = 14.sp.scaled(fontScale), fontWeight = FontWeight.Medium),
                modifier = Modifier.padding(start = 86f.pxX(width), top = 82f.pxY(height)),
            )
        }
        Row(
            modifier = Modifier.align(Alignment.BottomStart).padding(start = 72f.pxX(width)),
            verticalAlignment = Alignment.Bottom,
        ) {
            Image(
                painterResource(R.drawable.profile_community_level_exact),
                null,
                modifier = Modifier.size(52f.pxX(width)),
            )
            Text(
                "社区级别:",
                color = Color.White,
                style = TextStyle(fontSize = 12.sp.scaled(fontScale)),
                modifier = Modifier.padding(start = 12f.pxX(width), bottom = 10f.pxY(height)),
            )
        }
    }
}

// Profile history block: a row of tabs, the first three cards side by side, the rest in a
// horizontally scrolling row, and a small indicator bar below.
@Composable
private fun HistorySection(
    tab: ProfileHistoryTab,
    list: List<ProfileInteractionCard>,
    onTabClick: (ProfileHistoryTab) -> Unit,
    onCardClick: (ProfileInteractionCard) -> Unit,
    widthScale: Float,
    heightScale: Float,
    fontScale: Float
) {
    // Up to three cards share the first row by weight, and anything after the third goes into the
    // scrolling row. For example, six records give three and three, while two records give two
    // half-width cards and no scroll row.
    val topCards = list.take(3)
    val extraCards = list.drop(3)

    // Same card styling as ProfileBlock: 8-unit clipped corners, a translucent dark fill and
    // 15-unit inner padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(pxX(8f, widthScale)))
            .background(Color(0x8023252B))
            .padding(horizontal = pxX(15f, widthScale), vertical = pxY(15f, heightScale)),
        verticalArrangement = Arrangement.spacedBy(pxY(16f, heightScale)),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(pxX(20f, widthScale)),
            verticalAlignment = Alignment.Top
        ) {
            // Tabs follow the enum's declaration order. A tap only reports the item; the caller's
            // state decides which tab is highlighted.
            ProfileHistoryTab.entries.forEach { item ->
                HistoryTab(
                    label = item.title,
                    selected = item == tab,
                    scale = fontScale
                ) {
                    onTabClick(item)
                }
            }
        }

        // An empty list shows a placeholder built from the tab title and skips both card rows and
        // the indicator bar.
        if (list.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = pxY(26f, heightScale)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "暂无${tab.title}记录",
                    color = Color(0xFF7E838F),
                    style = TextStyle(fontSize = 12.sp.scaled(fontScale), fontWeight = FontWeight.Medium)
                )
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(pxX(8f, widthScale)),
                verticalAlignment = Alignment.Top
            ) {
                // Uses the regular palette and the unselected style: a 146-unit poster with a
                // green tag. The card's tag label goes on the poster badge and its title becomes
                // the caption below.
                topCards.forEachIndexed { index, card ->
                    HistoryPosterCard(
                        title = card.tagLabel,
                        subtitle = card.title,
                        imageUrl = card.coverImage,
                        gradient = historyCardGradient(index, compact = false),
                        widthScale = widthScale,
                        heightScale = heightScale,
                        fontScale = fontScale,
                        selected = false,
                        onClick = { onCardClick(card) },
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            // Extra cards use a fixed 104-unit width in their own horizontal scroll, the compact
            // palette and the selected style: a 142-unit poster with a blue tag. Their gradient
            // index restarts at 0, so the fourth record gets the first compact palette.
            if (extraCards.isNotEmpty()) {
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(pxX(8f, widthScale)),
                    verticalAlignment = Alignment.Top
                ) {
                    extraCards.forEachIndexed { index, card ->
                        HistoryPosterCard(
                            title = card.tagLabel,
                            subtitle = card.title,
                            imageUrl = card.coverImage,
                            gradient = historyCardGradient(index, compact = true),
                            widthScale = widthScale,
                            heightScale = heightScale,
                            fontScale = fontScale,
                            selected = true,
                            onClick = { onCardClick(card) },
                            modifier = Modifier.width(pxX(104f, widthScale))
                        )
                    }
                }
            }

            // A static 35x3 bar centred under the cards. It is not tied to either scroll state.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = pxY(2f, heightScale)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .size(pxX(35f, widthScale), pxY(3f, heightScale))
                        .clip(RoundedCornerShape(999.dp))
                        .background(Color.White.copy(alpha = 0.76f))
                )
            }
        }
    }
}

@Composable
private fun HistoryTab(
    label: String,
    selected: Boolean,
    scale: Float,
    onClick: () -> Unit,
) {
    // The selected tab is white and the others grey. Size and weight stay the same, so switching
    // tabs does not shift the row.
    Text(
        text = label,
        color = if (selected) Color.White else Color(0xFF7E838F),
        style = TextStyle(
            fontSize = scaled(15.sp, scale),
            fontWeight = FontWeight.Bold,
        ),
        modifier = Modifier.noRippleClickable(onClick = onClick),
    )
}

/**
 * The gradient is the poster's background. A non-blank URL draws a cropped image over it and adds
 * a light scrim, so the gradient shows alone only when there is no image.
 */
@Composable
private fun HistoryPosterCard(
    title: String,
    subtitle: String,
    imageUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier,
    gradient: List<Color>,
    widthScale: Float,
    heightScale: Float,
    fontScale: Float,
    selected: Boolean = false,
) {
    // The caller's modifier comes first, so its weight or fixed width is applied before the click
    // handler. The whole column, caption included, is tappable.
    Column(
        modifier = modifier.noRippleClickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height((if (selected) 142f else 146f).pxY(heightScale))
                .clip(RoundedCornerShape(5f.pxX(widthScale)))
                .background(Brush.verticalGradient(gradient)),
            contentAlignment = Alignment.TopStart,
        ) {
            if (!imageUrl.isNullOrBlank()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // Light scrim over the poster image
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0x220F1116)))),
                )
            }
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 8f.pxY(heightScale), end = 8f.pxX(widthScale))
                    .clip(RoundedCornerShape(3f.pxX(widthScale)))
                    .background(if (selected) Color(0xFF2FC6FF) else Color(0xFF26B320))
                    .padding(horizontal = 8f.pxX(widthScale), vertical = 3f.pxY(heightScale)),
                contentAlignment = Alignment.TopStart,
            ) {
                // Text colour follows the tag fill: white on blue for selected cards, dark on
                // green otherwise.
                Text(
                    text = title,
                    color = if (selected) Color.White else Color(0xFF161E31),
                    style = TextStyle(
                        fontSize = scaled(9.sp, fontScale),
                        fontWeight = FontWeight.Bold,
                    ),
                )
            }
        }
        // Limited to one line. Longer titles end in an ellipsis, so cards with long titles keep
        // the same height.
        Text(
            text = subtitle,
            color = Color(0xFF7E838F),
            style = TextStyle(
                fontSize = scaled(11.sp, fontScale),
                fontWeight = FontWeight.Bold,
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 8f.pxY(heightScale)),
        )
    }
}

// Cycles through three two-stop palettes, with a separate set for the compact layout
private fun historyCardGradient(index: Int, compact: Boolean): List<Color> = if (compact) {
    // index % 3 cycles the palettes: indices 0, 3 and 6 get the first pair, 1 and 4 the second,
    // and 2 and 5 the third. Each pair runs from the lighter top colour to the darker bottom one
    // in the vertical gradient.
    when (index % 3) {
        0 -> listOf(Color(0xFF304A67), Color(0xFF141A22))
        1 -> listOf(Color(0xFF6A5750), Color(0xFF211E20))
        else -> listOf(Color(0xFF4B3D57), Color(0xFF1D1B20))
    }
} else {
    when (index % 3) {
        0 -> listOf(Color(0xFF5E5A47), Color(0xFF1C1C1B))
        1 -> listOf(Color(0xFF6A4D45), Color(0xFF1E1B20))
        else -> listOf(Color(0xFF36556E), Color(0xFF1A1F27))
    }
}

// A profile block card that shows a title and an optional trailing sub-title
// with an arrow icon, followed by the caller's content.
@Composable
private fun ProfileBlock(
    title: String,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    subTitle: String? = null,
    content: @Composable () -> Unit
) {
    // SpaceBetween puts the title on the left and the optional subtitle with its arrow on the
    // right; a null subtitle leaves only the title. The caller's content follows under the 16-unit
    // spacedBy gap.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(pxX(8f, scaleX)))
            .background(Color(0x8023252B))
            .padding(horizontal = pxX(15f, scaleX), vertical = pxY(15f, scaleY)),
        verticalArrangement = Arrangement.spacedBy(pxY(16f, scaleY)),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = title,
                color = Color.White,
                style = TextStyle(
                    fontSize = 15.sp.scaled(fontScale),
                    fontWeight = FontWeight.Medium
                )
            )
            if (subTitle != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = subTitle,
                        color = Color(0xFF7E838F),
                        style = TextStyle(
                            fontSize = 12.sp.scaled(fontScale)
                        )
                    )
                    Image(
                        painter = painterResource(R.drawable.profile_order_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = pxX(4f, scaleX))
                            .size(pxX(12f, scaleX))
                    )
                }
            }
        }
        content()
    }
}
/**
 * Only the session-flow lookup is remembered, keyed by the application context. The returned
 * header state is rebuilt on every recomposition from the latest view-model state and session
 * value. Login status comes only from the session, never from the user info.
 */
@Composable
private fun rememberProfileHeaderState(
    state: ProfileUiState,
): ProfileHeaderState {
    // 直接订阅 AuthSession 会话流
    val context = LocalContext.current.applicationContext
    val sessionFlow = remember(context) {
        // Reads the store through a Hilt entry point on the application component, because this
        // composable is not an injected class.
        EntryPointAccessors.fromApplication(context, ProfileSessionEntryPoint::class.java)
            .authSessionStore().sessionFlow
    }
    val authSession = sessionFlow.collectAsStateWithLifecycle()
    val userInfo = state.userInfo
    val isLoggedIn = authSession.value.isLoggedIn
    // The avatar prefers a non-blank user-info URL and otherwise takes the session avatar. The
    // community badge list always holds exactly one badge, so the header's firstOrNull always
    // finds one. Blank level names fall back to fixed labels.
    return ProfileHeaderState(
        isLoggedIn = isLoggedIn,
        displayName = when {
            !isLoggedIn -> ""
            !userInfo?.nickname.isNullOrBlank() -> userInfo?.nickname.orEmpty()
            authSession.value.phoneNumber.length >= 11 -> buildMaskedPhone(authSession.value.phoneNumber)
            else -> "水泥车旁的太行山"
        },
        displayId = when {
            !isLoggedIn -> ""
            userInfo != null && userInfo.id > 0L -> "ID:${userInfo.id}"
            authSession.value.ouid.isNotBlank() -> "ID:${authSession.value.ouid.takeLast(5)}"
            else -> "ID:10001"
        },
        avatarUrl = userInfo?.avatarUrl.orEmpty().ifBlank { authSession.value.avatar },
        scoreText = NumberFormat.formatCompactK(userInfo?.score),
        moneyText = NumberFormat.formatCompactKMoney(userInfo?.money),
        communityBadges = listOf(
            ProfileCommunityBadge(
                label = userInfo?.communityLevelName.orEmpty().ifBlank { "普通会员" },
                imageUrl = userInfo?.communityLevelImageUrl.orEmpty(),
            ),
        ),
        behaviorLevel = userInfo?.levelName.orEmpty().ifBlank { "V1" },
        behaviorLevelImageUrl = userInfo?.levelImageUrl.orEmpty(),
    )
}

/**
 * Keeps only the digits, then shows the first three and last four with four stars between. For
 * example, "13812345678" gives "138****5678", and "+86 13812345678" filters to 13 digits and gives
 * "861****5678". A string with 11 or more characters but fewer than 11 digits, such as
 * "123-456-789", is returned unmasked.
 */
private fun buildMaskedPhone(phoneNumber: String): String {
    val digits = phoneNumber.filter { it.isDigit() }
    return if (digits.length >= 11) {
        "${digits.take(3)}****${digits.takeLast(4)}"
    } else {
        phoneNumber
    }
}

/**
 * Four tab items, with only the profile entry selected. The tab bar hands the tapped item back
 * through onTabClick, and the route's caller decides what each item does.
 */
private fun buildProfileTabItems(): List<HappyCommunityTabItem> = listOf(
    HappyCommunityTabItem(label = "首页", iconRes = R.drawable.home_tab_home_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
    HappyCommunityTabItem(label = "剧场", iconRes = R.drawable.home_tab_theater_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
    HappyCommunityTabItem(label = "赚钱", iconRes = R.drawable.home_tab_money_unselected, iconWidth = 24.dp, iconHeight = 24.dp),
    HappyCommunityTabItem(label = "我的", iconRes = R.drawable.home_tab_profile_selected, isSelected = true, iconWidth = 24.dp, iconHeight = 24.dp),
)

/**
 * Every favourite becomes a drama card whose content id is the numeric dramaId as text; for
 * example, 57 becomes "57", which the click handler parses back.
 */
private fun FavorContentCard.toProfileInteractionCard() =
    ProfileInteractionCard(
        type = ProfileTrackedContentType.DRAMA,
        contentId = dramaId.toString(),
        title = title,
        coverImage = coverImage,
    )

/** The tabs of the history block, in display order; the title also names the empty state. */
private enum class ProfileHistoryTab(val title: String) {
    // Declaration order is the tab row's order. The title appears in the tab, in the empty-list
    // text and in the debug logs.
    HISTORY("历史"),
    FAVORITE("收藏"),
    LIKE("点赞"),
}

/**
 * The orders block shown to logged-in users: the four order states under a titled card.
 */
@Composable
private fun OrderSection(scaleX: Float, scaleY: Float, scale: Float) {
    // Uses ProfileBlock's subtitle-and-arrow variant. Neither the header row nor the order items
    // are wired to a click.
    ProfileBlock("我的订单", scaleX, scaleY, scale, subTitle = "全部订单") {
        OrderSectionContent(scaleX, scaleY, scale)
    }
}

/**
 * The message entry of the metric row: the message icon with the unread count as a badge (blank
 * text shows no badge), above its caption.
 */
@Composable
private fun MessageMetric(
    text: String,
    scaleX: Float,
    scaleY: Float,
    fontScale: Float,
    onClick: () -> Unit,
) {
    // The click modifier comes before the padding, so the 14-unit start gap is part of the tap
    // target.
    Column(
        modifier = Modifier
            .noRippleClickable(onClick = onClick)
            .padding(start = pxX(14f, scaleX)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // TopStart is only the default. The badge overrides it with TopEnd and then applies its
        // own offset.
        Box(modifier = Modifier.size(pxX(24f, scaleX)), contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(R.drawable.profile_metric_message_exact),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
            )
            // Blank text means no badge. The caller turns a zero count into an empty string.
            if (text.isNotBlank()) {
                IconCountBadge(text, scaleX, scaleY, fontScale, Modifier.align(Alignment.TopEnd))
            }
        }
        Text(
            text = "消息",
            modifier = Modifier.padding(top = pxY(4f, scaleY)),
            color = Color(0xFF7E838F),
            style = TextStyle(fontSize = 11.sp.scaled(fontScale)),
        )
    }
}
