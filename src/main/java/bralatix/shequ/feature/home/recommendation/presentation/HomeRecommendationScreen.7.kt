package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import bralatix.shequ.feature.home.recommendation.domain.model.HomeRecommendationContent

// Lays out the ranking badge, title, tags, summary and expand/collapse action of a recommendation card.
@Composable
fun RecommendationInfoPanel(
    content: HomeRecommendationContent,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    expanded: Boolean = false,
    onTitleClick: () -> Unit = {},
    onActionClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val actors = content.actorTags.joinToString("  ")
    // Blank episode or topic labels still leave the " | " separator in the line.
    val meta = "${content.episodeLabel} | ${content.topicLabel}"
    // When expanded, the fixed collapse label always wins. When collapsed, a blank hint falls back
    // to the default expand label.
    val actionText = if (expanded) "收起" else content.actionHint.ifBlank { "展开" }
    val isHotTab = content.rankingLabel == "热播榜"
    // The badge above the title row needs 10 units of extra spacing on the hot board; without the
    // badge the row starts at the top.
    val rankingBadgeTopPadding = if (isHotTab) 10f else 0f
    // Only these four exact labels get the inline pill. The hot-board label is not among them, so
    // a card never shows both the pill and the hot-board badge.
    val inlineRankingLabel = content.rankingLabel.takeIf { it == "热剧" || it == "首发" || it == "新剧" || it == "爆剧" }

    // Scales both font size and line height by the same factor; the weight is not scaled.
    fun textStyle(
        fontSize: TextUnit,
        lineHeight: TextUnit,
        fontWeight: FontWeight
    ) = TextStyle(
        fontSize = fontSize.scaled(scale),
        lineHeight = lineHeight.scaled(scale),
        fontWeight = fontWeight
    )

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isHotTab) {
            RecommendationHotBoardBadge(
                rankingLabel = content.rankingLabel,
                rankingNumber = content.rankingNumber,
                heatLabel = content.heatLabel,
                scaleX = scaleX,
                scaleY = scaleY,
                scale = scale
            )
        }
        Row(
            modifier = Modifier.padding(top = pxY(rankingBadgeTopPadding, scaleY)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            inlineRankingLabel?.let {
                InlineRankPill(
                    rankingLabel = it,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    scale = scale
                )
                // The gap exists only when a pill precedes the title.
                Spacer(modifier = Modifier.width(pxX(6f, scaleX)))
            }
            Text(
                text = content.title,
                modifier = Modifier.noRippleClickConsumeLongPress(onClick = onTitleClick),
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle(
                    fontSize = 17.sp,
                    lineHeight = 17.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            )
        }
        // With no actor tags, actors is empty, so the line starts with the two joining spaces
        // before the meta text.
        Text(
            text = "$actors  $meta",
            modifier = Modifier.padding(top = pxY(6f, scaleY)),
            color = Color.White.copy(alpha = 0.9f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(
                fontSize = 12.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight.Medium
            )
        )
        // 备案号展示
        if (!content.icpNumber.isNullOrBlank()) {
            // Shown only when the number is non-null and non-blank; its style applies the same
            // scaling inline.
            Text(
                text = "备案号：${content.icpNumber}",
                modifier = Modifier.padding(top = pxY(3f, scaleY)),
                color = Color.White.copy(alpha = 0.7f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 10.sp.scaled(scale),
                    lineHeight = 14.sp.scaled(scale),
                    fontWeight = FontWeight.Normal
                )
            )
        }
        if (expanded) {
            // Expanded: no line limit, so the full summary shows, with the action on its own
            // right-aligned row below.
            Text(
                text = content.summary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = pxY(6f, scaleY)),
                color = Color.White.copy(alpha = 0.78f),
                style = TextStyle(
                    fontSize = 12.sp.scaled(scale),
                    lineHeight = 18.sp.scaled(scale),
                    fontWeight = FontWeight.Medium
                )
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = pxY(2f, scaleY)),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = actionText,
                    modifier = Modifier.noRippleClickConsumeLongPress(onClick = onActionClick),
                    color = Color.White,
                    style = textStyle(
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = pxY(6f, scaleY)),
                contentAlignment = Alignment.TopStart
            ) {
                // Collapsed: the summary keeps 32 units free on the right so the action label,
                // pinned bottom-end in the same Box, sits beside the second line instead of over
                // the text.
                Text(
                    text = content.summary,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = pxX(32f, scaleX)),
                    color = Color.White.copy(alpha = 0.78f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = textStyle(
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                // Declared after the summary, so the Box draws it on top of the summary wherever
                // the two overlap.
                Text(
                    text = actionText,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .noRippleClickConsumeLongPress(onClick = onActionClick),
                    color = Color.White,
                    style = textStyle(
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }
}
