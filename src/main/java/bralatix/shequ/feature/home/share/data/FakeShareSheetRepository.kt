/*
 * Returns fixed share sheet content without any I/O: a title, the toast text and four options,
 * shown in the order scan, WeChat, poster, copy link.
 */
package bralatix.shequ.feature.home.share.data

import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.share.domain.model.ShareOption
import bralatix.shequ.feature.home.share.domain.model.ShareOptionType
import bralatix.shequ.feature.home.share.domain.model.ShareSheetContent
import javax.inject.Inject

class FakeShareSheetRepository @Inject constructor() : ShareSheetRepository {
    override suspend fun fetchContent(): AppResult<ShareSheetContent> {
        // This implementation always succeeds, so a caller's error branch is never reached through
        // it.
        return AppResult.Success(
            ShareSheetContent(
                title = "分享活动给好友",
                toastMessage = "已复制链接",
                options = listOf(
                    ShareOption(ShareOptionType.Scan, "扫一扫"),
                    ShareOption(ShareOptionType.WeChat, "微信"),
                    ShareOption(ShareOptionType.Poster, "保存海报"),
                    ShareOption(ShareOptionType.CopyLink, "复制链接"),
                ),
            ),
        )
    }
}
