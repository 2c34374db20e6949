/*
 * Serves article detail content from an in-memory map of five fixed entries instead of a real
 * source. fetchContent looks up the id and falls back to entry 1, so every call returns
 * AppResult.Success and none returns a failure.
 */
package bralatix.shequ.feature.article.detail.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.article.detail.domain.model.ArticleDetailContent
import javax.inject.Inject

/**
 * Has no dependencies, so the injected constructor takes no arguments.
 */
class FakeArticleDetailRepository @Inject constructor() : ArticleDetailRepository {

    /**
     * Nothing suspends here; the result is ready at once. For example, id 3 returns entry 3, while
     * id 0 or 7 returns entry 1. getValue(1) does not throw only because key 1 exists in the map
     * below; removing that entry would turn unknown ids into a NoSuchElementException.
     */
    override suspend fun fetchContent(articleId: Int): AppResult<ArticleDetailContent> {
        // 未知的 id 回退到第 1 篇
        val content = articleContentMap[articleId]
            ?: articleContentMap.getValue(1)
        return AppResult.Success(content)
    }
}

/**
 * Keys 1 to 5 share the same screen title, date text and footer label; entries 1 and 3 also share
 * a title but have different bodies. Bodies separate paragraphs with blank lines written as \n\n.
 */
private val articleContentMap: Map<Int, ArticleDetailContent> = mapOf(
    1 to ArticleDetailContent(
        screenTitle = "资讯详情",
        title = "从大众到冷门，这些 APP 经历了什么",
        dateText = "2026年02月10日 17:00",
        body = "从大众应用到冷门产品，用户注意力迁移的背后，往往对应的是分发逻辑、平台策略与产品体验的同步变化。过去依赖中心化流量获取增长的产品，在推荐机制更精细、用户选择更多元之后，必须重新证明自己的价值。\n\n" +
            "一些 APP 在短时间内快速爆发，是因为它们切中了某一阶段最强的需求，但当用户的使用习惯改变、同类产品快速模仿后，如果没有稳定的内容供给与持续的体验优化，就会很快从大众选择退回到小圈层产品。\n\n" +
            "真正能穿越周期的产品，通常不是单点功能最强，而是能够在内容、效率和情绪价值之间找到新的平衡点。这也是为什么同样的市场环境下，有些应用越做越窄，有些却能从冷门重新回到主流视野。",
        footerAdLabel = "广告位"
    ),
    2 to ArticleDetailContent(
        screenTitle = "资讯详情",
        title = "“棚改2.0”？中信证券：这一轮“城中村改造”不一样",
        dateText = "2026年02月10日 17:00",
        body = "新一轮城中村改造之所以被市场反复讨论，是因为它和过去以库存消化为核心目标的棚改并不完全相同。当前政策更强调城市更新、公共服务补齐和片区功能优化，实施节奏、参与主体和资金结构也更加审慎。\n\n" +
            "从执行层面看，这一轮改造更强调因城施策，重点围绕超大特大城市中的重点片区展开，并配合保障性住房、基础设施与产业更新共同推进。相比简单拆建，它更像一套复合型的城市更新工程。\n\n" +
            "对于市场而言，真正值得关注的不是概念本身，而是项目落地的范围、资金到位效率以及对上下游链条的传导节奏。",
        footerAdLabel = "广告位"
    ),
    3 to ArticleDetailContent(
        screenTitle = "资讯详情",
        title = "从大众到冷门，这些 APP 经历了什么",
        dateText = "2026年02月10日 17:00",
        body = "一款应用从热门走向冷门，通常不会只有单一原因。行业竞争加剧、用户决策成本降低、同类产品体验拉平，都会让原本领先的产品失去护城河。\n\n" +
            "但反过来看，冷门也不意味着终局。只要产品还能持续提供清晰价值，并且愿意在交互、内容和分发上做出结构性调整，就仍然有机会重新找到自己的增长位置。",
        footerAdLabel = "广告位"
    ),
    4 to ArticleDetailContent(
        screenTitle = "资讯详情",
        title = "为什么现在中端机更受欢迎？看了这几款我完全懂了",
        dateText = "2026年02月10日 17:00",
        body = "中端机受欢迎，核心原因在于体验边界被持续抬高。处理器、屏幕、续航、影像在中端价位段的进步，让越来越多用户意识到，自己并不一定需要旗舰价位，依旧可以获得足够好的日常体验。\n\n" +
            "在预算更理性的周期里，产品力均衡、没有明显短板的机型，往往比堆参数的极端路线更容易获得市场认可。",
        footerAdLabel = "广告位"
    ),
    5 to ArticleDetailContent(
        screenTitle = "资讯详情",
        title = "基金取消净值估算，有什么影响？会不会影响基金的收益？",
        dateText = "2026年02月10日 17:00",
        body = "净值估算更多是盘中参考工具，它的取消不会直接改变基金资产本身，也不会决定最终收益。真正影响投资结果的，仍然是持仓结构、市场走势以及基金经理的管理能力。\n\n" +
            "但对投资者来说，少了盘中估算后，决策会更依赖定期披露与长期判断，这也有助于减少被短期波动频繁打扰。",
        footerAdLabel = "广告位"
    )
)
