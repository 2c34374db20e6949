/*
 * Two Compose routes for the personal-centre messages: a list and a single-message detail, each
 * drawn inside ProfileSubPage and sized by the scale factor that ProfileSubPage passes to its
 * content. Each route gets its own Hilt view model and collects its uiState with lifecycle
 * awareness, so loading is the view model's job and the routes only read state. The list also
 * reaches the auth session store through a Hilt entry point on the application context. It reads
 * the last-seen total once on entry and writes the new total after loading, and the new-message
 * dots depend on that read coming before the write. The detail route renders the message body
 * through NewbieGuideHtmlView.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.feature.home.recommendation.presentation.pxX
import bralatix.shequ.feature.home.recommendation.presentation.pxY
import bralatix.shequ.feature.home.recommendation.presentation.scaled
import dagger.hilt.android.EntryPointAccessors

/**
 * The message list. Messages that arrived since the last visit carry the activity dot; the list
 * length is then recorded as seen.
 */
@Composable
fun ProfileMessageListRoute(
    onBack: () -> Unit,
    onDetail: (Long) -> Unit,
) {
    val viewModel: ProfileMessageListViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current.applicationContext
    // Keyed on the application context, so the entry-point lookup runs once and is not repeated on
    // each recomposition.
    val sessionStore = remember(context) {
        EntryPointAccessors.fromApplication(context, ProfileSessionEntryPoint::class.java).authSessionStore()
    }
    // Read once on entry, so the dots stay while this visit lasts.
    val seenBefore = remember { sessionStore.current().lastSeenMessageTotal }
    // Runs again whenever loading finishes or the message count changes. It marks messages seen
    // only once loading is over and the list has items, so an empty or failed load never
    // overwrites the stored total with zero.
    LaunchedEffect(uiState.isLoading, uiState.messages.size) {
        if (!uiState.isLoading && uiState.messages.isNotEmpty()) {
            sessionStore.markMessagesSeen(uiState.messages.size)
        }
    }
    // The dot goes to the first newCount rows. With 12 messages and 9 seen before, newCount is 3
    // and rows 0 to 2 get the dot. If the list is shorter than the stored total, for example 5
    // against 9, the value is clamped to 0 and no row gets a dot.
    val newCount = (uiState.messages.size - seenBefore).coerceAtLeast(0)

    ProfileSubPage("消息", onBack) { s ->
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // Rows are keyed by message id, so a row keeps its identity when the list changes.
            // LazyColumn rejects duplicate keys, so ids must be unique within the list.
            itemsIndexed(uiState.messages, key = { _, item -> item.id }) { index, item ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = pxX(15f, s), vertical = pxY(6f, s))
                        .clip(RoundedCornerShape(pxX(8f, s)))
                        .background(Color(0xFF23252B))
                        .noRippleClickable { onDetail(item.id) }
                        .padding(pxX(15f, s)),
                    verticalArrangement = Arrangement.spacedBy(pxY(6f, s)),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // index is the row's position in uiState.messages, the same ordering that
                        // newCount counts against.
                        if (index < newCount) {
                            Image(
                                painter = painterResource(R.drawable.profile_message_activity_dot),
                                contentDescription = "新消息",
                                modifier = Modifier.padding(end = pxX(6f, s)).size(pxX(8f, s)),
                            )
                        }
                        // The title takes the remaining width through weight, so the publish time
                        // on the right stays visible and a long title is cut with an ellipsis.
                        Text(
                            text = "[${item.category}] ${item.title}",
                            modifier = Modifier.weight(1f),
                            color = Color.White,
                            style = TextStyle(fontSize = 15.sp.scaled(s), fontWeight = FontWeight.Medium),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(item.publishTime, color = Color(0xFF7E838F), style = TextStyle(fontSize = 11.sp.scaled(s)))
                    }
                    // A blank summary is skipped, so the card has no empty line under its title
                    // row.
                    if (item.summary.isNotBlank()) {
                        Text(
                            text = item.summary,
                            color = Color(0xFF7E838F),
                            style = TextStyle(fontSize = 13.sp.scaled(s)),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
            // The hint sits in a trailing list item, so it scrolls with the list. Loading takes
            // priority. An empty list shows the error message, or the empty-state text when that
            // message is blank. A non-empty list shows nothing.
            item {
                val hint = when {
                    uiState.isLoading -> "加载中..."
                    uiState.messages.isEmpty() -> uiState.errorMessage.ifBlank { "暂无消息" }
                    else -> ""
                }
                if (hint.isNotEmpty()) {
                    Text(
                        text = hint,
                        modifier = Modifier.fillMaxWidth().padding(pxY(24f, s)),
                        color = Color(0xFF7E838F),
                        style = TextStyle(fontSize = 13.sp.scaled(s)),
                    )
                }
            }
        }
    }
}

/** One message: banner, title, time and the HTML body. */
@Composable
fun ProfileMessageDetailRoute(onBack: () -> Unit) {
    // The route takes only onBack, so the view model decides which message is loaded.
    val viewModel: ProfileMessageDetailViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val detail = uiState.detail
    ProfileSubPage("消息详情", onBack) { s ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = pxX(15f, s)),
            verticalArrangement = Arrangement.spacedBy(pxY(10f, s)),
        ) {
            // The banner is drawn in every state, including while loading and on error.
            Image(
                painter = painterResource(R.drawable.profile_message_detail_banner),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(pxX(8f, s))),
                contentScale = ContentScale.FillWidth,
            )
            // With no detail, a single grey text shows the loading text while isLoading, otherwise
            // the error message. If that message is blank, the text is empty.
            when {
                detail != null -> {
                    Text(detail.title, color = Color.White, style = TextStyle(fontSize = 17.sp.scaled(s), fontWeight = FontWeight.Bold))
                    Text(detail.createTime, color = Color(0xFF7E838F), style = TextStyle(fontSize = 12.sp.scaled(s)))
                    // The body is HTML and is rendered by NewbieGuideHtmlView, with the page scale
                    // s passed for both of its scale arguments.
                    NewbieGuideHtmlView(detail.content, s, s)
                }
                else -> Text(
                    text = if (uiState.isLoading) "加载中..." else uiState.errorMessage,
                    color = Color(0xFF7E838F),
                    style = TextStyle(fontSize = 13.sp.scaled(s)),
                )
            }
        }
    }
}
