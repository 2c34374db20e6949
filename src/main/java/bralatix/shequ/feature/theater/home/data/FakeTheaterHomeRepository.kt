/*
 * Supplies a fixed, in-memory theater home screen through the TheaterHomeRepository contract, so
 * screens can run without any data source. Its one fetchContent call builds a TheaterHomeContent
 * holding search texts, four category tabs, a hero banner and six drama cards, and wraps it in
 * AppResult.Success. No state is kept between calls, and the calls can come in any order.
 */
package bralatix.shequ.feature.theater.home.data

import androidx.compose.ui.graphics.Color
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.theater.home.domain.model.TheaterCard
import bralatix.shequ.feature.theater.home.domain.model.TheaterCategory
import bralatix.shequ.feature.theater.home.domain.model.TheaterHomeContent
import javax.inject.Inject

/**
 * The constructor takes no arguments, so the injection framework can create it with nothing else
 * provided. The class has no fields, so one instance can serve any number of callers and
 * overlapping suspend calls without sharing changing data.
 */
class FakeTheaterHomeRepository @Inject constructor() : TheaterHomeRepository {
    /**
     * Always returns Success and never a failure, with no real suspending work. forceRefresh is
     * not read, and categoryId is only copied into selectedTabId, so the card list is the same six
     * items whatever is passed. For example, categoryId "悬疑" yields selectedTabId "悬疑" with all
     * six cards, and the interface default null selects the tab whose id is null. An id that
     * matches no tab, such as "x", is still echoed back unchanged, so no entry in tabs carries
     * that id.
     */
    override suspend fun fetchContent(
        categoryId: String?,
        forceRefresh: Boolean
    ): AppResult<TheaterHomeContent> {
        // A new TheaterHomeContent is built on every call rather than cached. heroDramaId 1L
        // matches the first card's dramaId. Card titles repeat, since dramaId 1 and 4 share one,
        // so dramaId and not the title tells cards apart. coverImage is null on every card and on
        // the hero. Each topTagBackground reuses its text colour's RGB with alpha 0x1A, which is
        // about 10% opacity (26 of 255).
        return AppResult.Success(
            TheaterHomeContent(
                searchPlaceholder = "搜索相关影片",
                searchActionText = "搜索",
                tabs = listOf(
                    TheaterCategory(id = null, name = "全部"),
                    TheaterCategory(id = "都市", name = "都市"),
                    TheaterCategory(id = "悬疑", name = "悬疑"),
                    TheaterCategory(id = "玄幻", name = "玄幻")
                ),
                selectedTabId = categoryId,
                heroDramaId = 1L,
                heroTitle = "江城往事",
                heroBadgeText = "新剧",
                heroCategoryText = "都市生活",
                heroEpisodeText = "更新至88集",
                heroCoverImage = null,
                cards = listOf(
                    TheaterCard(
                        shortplayId = 1L,
                        title = "孤舟",
                        coverImage = null,
                        tagText = "新剧",
                        tagBackgroundColor = Color(0xFF26B320),
                        tagTextColor = Color(0xFF161E31),
                        heatText = "1249万热度",
                        metaBadgeText = "古风权谋·热播榜 No.5",
                        metaBadgeBackgroundColor = Color(0x1AFFC410),
                        metaBadgeTextColor = Color(0xFFFFC410),
                        metaText = "",
                        cardGradientStart = Color(0xFF38414C),
                        cardGradientEnd = Color(0xFF14171D)
                    ),
                    TheaterCard(
                        shortplayId = 2L,
                        title = "春色寄情人",
                        coverImage = null,
                        tagText = "爆剧",
                        tagBackgroundColor = Color(0xFFF94B9B),
                        tagTextColor = Color.White,
                        heatText = "1249万热度",
                        metaBadgeText = "热评",
                        metaBadgeBackgroundColor = Color(0x1AF94B9B),
                        metaBadgeTextColor = Color(0xFFF94B9B),
                        metaText = "热评第一条文字热评第一...",
                        cardGradientStart = Color(0xFF5A3552),
                        cardGradientEnd = Color(0xFF1A151C)
                    ),
                    TheaterCard(
                        shortplayId = 3L,
                        title = "淬火年代",
                        coverImage = null,
                        tagText = "新剧",
                        tagBackgroundColor = Color(0xFF26B320),
                        tagTextColor = Color(0xFF161E31),
                        heatText = "1249万热度",
                        metaBadgeText = "古风权谋·热播榜 No.5",
                        metaBadgeBackgroundColor = Color(0x1AFFC410),
                        metaBadgeTextColor = Color(0xFFFFC410),
                        metaText = "",
                        cardGradientStart = Color(0xFF3A4350),
                        cardGradientEnd = Color(0xFF171A20)
                    ),
                    TheaterCard(
                        shortplayId = 4L,
                        title = "孤舟",
                        coverImage = null,
                        tagText = "新剧",
                        tagBackgroundColor = Color(0xFF26B320),
                        tagTextColor = Color(0xFF161E31),
                        heatText = "1249万热度",
                        metaBadgeText = "古风权谋·热播榜 No.5",
                        metaBadgeBackgroundColor = Color(0x1AFFC410),
                        metaBadgeTextColor = Color(0xFFFFC410),
                        metaText = "",
                        cardGradientStart = Color(0xFF38414C),
                        cardGradientEnd = Color(0xFF14171D)
                    ),
                    TheaterCard(
                        shortplayId = 5L,
                        title = "淬火年代",
                        coverImage = null,
                        tagText = "新剧",
                        tagBackgroundColor = Color(0xFF26B320),
                        tagTextColor = Color(0xFF161E31),
                        heatText = "1249万热度",
                        metaBadgeText = "古风权谋·热播榜 No.5",
                        metaBadgeBackgroundColor = Color(0x1AFFC410),
                        metaBadgeTextColor = Color(0xFFFFC410),
                        metaText = "",
                        cardGradientStart = Color(0xFF304457),
                        cardGradientEnd = Color(0xFF131920)
                    ),
                    TheaterCard(
                        shortplayId = 6L,
                        title = "山楂树之恋",
                        coverImage = null,
                        tagText = "新剧",
                        tagBackgroundColor = Color(0xFF26B320),
                        tagTextColor = Color(0xFF161E31),
                        heatText = "1249万热度",
                        metaBadgeText = "古风权谋·热播榜 No.5",
                        metaBadgeBackgroundColor = Color(0x1AFFC410),
                        metaBadgeTextColor = Color(0xFFFFC410),
                        metaText = "",
                        cardGradientStart = Color(0xFF4F4034),
                        cardGradientEnd = Color(0xFF1D1916)
                    )
                )
            )
        )
    }
}
