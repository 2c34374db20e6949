/*
 * Three route composables collect a view model's `uiState` and pass it to one shared private
 * `CommentSheet`. The routes differ only in panel height, whether replies are shown, and which
 * callbacks they pass. `CommentSheet` draws a dimmed backdrop, a bottom panel with a title and a
 * `LazyColumn` of `CommentRow` items, an optional error line and, when a submit callback exists, a
 * draft field with a send label. The collapsed and editor routes wire draft editing and
 * submission. The expanded route wires only liking, so it has no input row.
 */
package bralatix.shequ.feature.home.comment.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import bralatix.shequ.R
import bralatix.shequ.core.ui.component.noRippleClickable
import bralatix.shequ.core.ui.theme.HappyCommunityColors
import bralatix.shequ.feature.home.comment.domain.model.CommentItem

/** 评论列表（收起态）：半屏面板，只显示一级评论，点「展开N条回复」看回复，底部输入框发表评论。 */
@Composable
fun CommentListCollapsedRoute(viewModel: CommentListCollapsedViewModel, onBack: () -> Unit, onExpandReplies: () -> Unit = {}) {
    // `collectAsStateWithLifecycle` stops collecting while the lifecycle is below STARTED, so the
    // sheet recomposes from the flow only while it is visible.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // `0.6f` gives the panel 60% of the screen height. No `onLike` is passed, so like icons do
    // nothing here, and replies are folded behind a row that calls `onExpandReplies`.
    CommentSheet(state, heightFraction = 0.6f, showReplies = false, onBack = onBack, onDraftChange = viewModel::onDraftChange, onSubmit = viewModel::submit, onExpandReplies = onExpandReplies)
}

/** 评论列表（展开态）：全高面板，显示回复，可点赞。 */
@Composable
fun CommentListExpandedRoute(viewModel: CommentListExpandedViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // `0.9f` height with replies drawn inline. No `onSubmit` is passed, so the input row is left
    // out and `onDraftChange` keeps its no-op default.
    CommentSheet(state, heightFraction = 0.9f, showReplies = true, onBack = onBack, onLike = viewModel::toggleLike)
}

/** 评论编辑：面板只留输入框，发表后列表在其他评论页可见。 */
@Composable
fun CommentEditorRoute(viewModel: CommentEditorViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The comment list is swapped for an empty list through `copy`, so only the handle, title,
    // error line and input render in a 25%-height panel. The safe call keeps a null content null
    // while loading.
    CommentSheet(state.copy(content = state.content?.copy(comments = emptyList())), heightFraction = 0.25f, showReplies = false, onBack = onBack, onDraftChange = viewModel::onDraftChange, onSubmit = viewModel::submit)
}

/**
 * 评论面板：点击上方空白处关闭；[onLike] 为 null 时点赞图标不可点，[onSubmit] 为 null 时不显示输入框。
 */
@Composable
private fun CommentSheet(
    state: CommentUiState,
    heightFraction: Float,
    showReplies: Boolean,
    onBack: () -> Unit,
    onLike: ((Long) -> Unit)? = null,
    onDraftChange: (String) -> Unit = {},
    onSubmit: (() -> Unit)? = null,
    onExpandReplies: () -> Unit = {},
) {
    // `content` is null until the first successful load, or after a failed one. Each use below
    // falls back: the title "评论", an empty list and an empty hint.
    val content = state.content
    Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f))) {
        // This full-screen layer is drawn before the panel, so it sits beneath it and receives
        // only taps outside the panel.
        Box(Modifier.fillMaxSize().noRippleClickable(onClick = onBack))
        // `fillMaxHeight(heightFraction)` sizes the panel from the bottom, e.g. `0.6` of an
        // 800dp-tall screen gives 480dp. The empty click handler consumes taps on the panel so
        // they do not reach the closing layer behind it.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(heightFraction)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .background(HappyCommunityColors.background)
                .noRippleClickable(onClick = {})
                .navigationBarsPadding(),
        ) {
            Image(
                painter = painterResource(R.drawable.home_comment_pull_up),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 6.dp).size(width = 36.dp, height = 8.dp),
            )
            Text(
                text = content?.title ?: "评论",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(8.dp),
            )
            // `weight(1f)` gives the list whatever height is left after the handle, title, error
            // line and input row, which keeps the input pinned to the bottom of the panel.
            LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // Each top-level comment is one lazy item. Its replies, or the expand row, are
                // rendered inside that same item, not as separate items.
                items(content?.comments.orEmpty()) { comment ->
                    CommentRow(comment, onLike)
                    if (showReplies) {
                        // Replies are indented 44dp under their parent and share the same like
                        // callback, each passing its own id.
                        comment.replies.forEach { reply ->
                            Box(Modifier.padding(start = 44.dp)) { CommentRow(reply, onLike) }
                        }
                    } else if (comment.replies.isNotEmpty()) {
                        Row(Modifier.padding(start = 59.dp, bottom = 8.dp).noRippleClickable(onClick = onExpandReplies), verticalAlignment = Alignment.CenterVertically) {
                            // A comment with 3 replies shows "展开3条回复". Tapping anywhere in the
                            // row, including the arrow, calls `onExpandReplies`.
                            Text("展开${comment.replies.size}条回复", color = Color(0xFF7E838F), fontSize = 12.sp)
                            Image(painterResource(R.drawable.home_comment_expand_arrow), null, Modifier.size(10.dp))
                        }
                    }
                }
            }
            // The error line sits between the list and the input. The view models clear it when
            // the draft changes or an action succeeds.
            state.errorMessage?.let { Text(it, color = Color(0xFFFF6B6B), fontSize = 12.sp, modifier = Modifier.padding(horizontal = 15.dp)) }
            // The null check smart-casts `onSubmit` to non-null, so it can be handed straight to
            // the send label's click handler.
            if (onSubmit != null) {
                Row(modifier = Modifier.fillMaxWidth().padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(36.dp)
                            .clip(RoundedCornerShape(18.dp))
                            .background(HappyCommunityColors.surface)
                            .padding(horizontal = 14.dp),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The hint and the field share one Box aligned CenterStart, so they
                        // overlap. The hint disappears as soon as the draft has any character,
                        // even a space.
                        if (state.draft.isEmpty()) Text(content?.inputHint.orEmpty(), color = Color(0xFF7E838F), fontSize = 14.sp)
                        // The field is controlled: it always shows `state.draft`, and every edit
                        // travels through `onDraftChange` to the view model before the text
                        // changes on screen.
                        BasicTextField(
                            value = state.draft,
                            onValueChange = onDraftChange,
                            singleLine = true,
                            textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                            cursorBrush = SolidColor(HappyCommunityColors.primary),
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    // The colour tracks `isBlank`, so a whitespace-only draft shows the grey
                    // label. The click handler is attached in both colours.
                    Text(
                        text = "发送",
                        color = if (state.draft.isBlank()) Color(0xFF7E838F) else HappyCommunityColors.primary,
                        fontSize = 15.sp,
                        modifier = Modifier.padding(start = 12.dp).noRippleClickable(onClick = onSubmit),
                    )
                }
            }
        }
    }
}

/**
 * Lays out one comment as an avatar, a column with author, text and time, and a like column. It is
 * used for both top-level comments and replies.
 */
@Composable
private fun CommentRow(comment: CommentItem, onLike: ((Long) -> Unit)?) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 8.dp)) {
        // `avatarRes` is a drawable resource id loaded with `painterResource` and clipped to a
        // circle of 32dp.
        Image(painterResource(comment.avatarRes), null, Modifier.size(32.dp).clip(CircleShape))
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(comment.author, color = Color(0xFF7E838F), fontSize = 12.sp)
            Text(comment.text, color = Color.White, fontSize = 14.sp, modifier = Modifier.padding(vertical = 4.dp))
            Text(comment.timeText, color = Color(0xFF7E838F), fontSize = 11.sp)
        }
        // `enabled` follows whether a handler exists. When clicked, the handler receives this
        // row's own comment id, so a reply row reports the reply's id, not its parent's.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.noRippleClickable(enabled = onLike != null) { onLike?.invoke(comment.id) },
        ) {
            // The icon and its content description both switch on `liked`, so screen readers hear
            // the same state the icon shows.
            Image(
                painter = painterResource(if (comment.liked) R.drawable.home_comment_like_filled else R.drawable.home_comment_like),
                contentDescription = if (comment.liked) "已点赞" else "点赞",
                modifier = Modifier.size(18.dp),
            )
            // The count is printed with `toString()` and no formatting, e.g. 1200 shows as "1200".
            Text(comment.likeCount.toString(), color = Color(0xFF7E838F), fontSize = 11.sp)
        }
    }
}
