/*
 * Turns image fields into absolute URLs, prefixing THEATER_IMAGE_HOST to relative paths.
 */
package bralatix.shequ.feature.theater

private const val THEATER_IMAGE_HOST = "https://media.example"

/**
 * 将短剧封面/图等字段转为可加载的绝对 URL。协议相对（`//`）、根路径（`/`）及无 scheme 的相对路径会补全为 HTTPS + 配置域名。
 */
internal fun String?.toAbsoluteTheaterImageUrl(): String? {
    val trimmed = this?.trim().orEmpty()
    // Null, empty or whitespace-only input returns null.
    if (trimmed.isBlank()) return null
    return when {
        trimmed.startsWith("http://") || trimmed.startsWith("https://") -> trimmed
        trimmed.startsWith("//") -> "https:$trimmed"
        // "/a.jpg" is appended directly; "a.jpg" reaches else, which inserts the slash.
        trimmed.startsWith("/") -> "$THEATER_IMAGE_HOST$trimmed"
        else -> "$THEATER_IMAGE_HOST/$trimmed"
    }
}
