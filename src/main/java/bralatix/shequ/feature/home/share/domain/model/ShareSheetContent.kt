/*
 * Share sheet data: a title, a copy-link toast message, and options that each pair a type with its
 * label.
 */
package bralatix.shequ.feature.home.share.domain.model

/** 分享面板内容：标题、复制链接后的提示，以及按顺序排列的分享方式。 */
data class ShareSheetContent(
    val title: String,
    val toastMessage: String,
    val options: List<ShareOption>,
)

data class ShareOption(
    val type: ShareOptionType,
    val label: String,
)

enum class ShareOptionType { Scan, WeChat, Poster, CopyLink }
