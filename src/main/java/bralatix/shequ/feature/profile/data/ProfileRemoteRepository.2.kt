package bralatix.shequ.feature.profile.data

const val WALLET_LOG_PAGE_SIZE = 10

internal fun normalizeIntegralRecordTitle(memo: String): String {
    // A blank or whitespace-only memo becomes the default title; other memos keep their
    // whitespace.
    val trimmed = memo.ifBlank { "积分变动" }
    return when (trimmed) {
        "小游戏" -> "小小加油包"
        else -> trimmed
    }
}
