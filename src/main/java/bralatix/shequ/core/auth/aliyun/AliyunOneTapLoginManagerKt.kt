/*
 * Masks a nullable string: blank gives empty, up to eight characters gives ***, otherwise keeps
 * four at each end.
 */
package bralatix.shequ.core.auth.aliyun

internal fun String?.masked(): String {
    val raw = this.orEmpty()
    if (raw.isBlank()) return ""
    if (raw.length <= 8) return "***"
    return "${raw.take(4)}***${raw.takeLast(4)}"
}
