package bralatix.shequ.feature.pangle.presentation

/**
 * Fractional numbers are truncated, and numeric strings are parsed. Missing keys or other types
 * give null.
 */
private fun Map<String, Any>?.intValue(key: String): Int? {
    return when (val value = this?.get(key)) {
        is Int -> value
        is Long -> value.toInt()
        is Double -> value.toInt()
        is Float -> value.toInt()
        is String -> value.toIntOrNull()
        else -> null
    }
}

private fun Map<String, Any>?.longValue(key: String): Long? {
    return when (val value = this?.get(key)) {
        is Long -> value
        is Int -> value.toLong()
        is Double -> value.toLong()
        is Float -> value.toLong()
        is String -> value.toLongOrNull()
        else -> null
    }
}

private fun Map<String, Any>?.stringValue(key: String): String? {
    val value = this?.get(key) as? String
    return value?.takeIf { it.isNotBlank() }
}

private fun Map<String, Any>?.totalEpisodeCount(): Int? {
    // The first key holding a convertible value wins, in this order.
    return intValue("total")
        ?: intValue("total_episode")
        ?: intValue("totalEpisode")
        ?: intValue("episode_total")
}

// Durations under a second, or short ones the playback position already far exceeds, are taken as seconds.
private fun resolveDramaDurationMs(rawDuration: Long, currentPosition: Long): Long {
    if (rawDuration <= 0L) return 0L
    if (rawDuration < 1000L) return rawDuration * 1000L
    val probablyMs = rawDuration >= 30_000L
    // Example: raw 20_000 at position 50_000 exceeds double, so it becomes 20_000_000; at position
    // 30_000 it stays 20_000.
    val tooSmallIfMs = currentPosition > rawDuration * 2
    return if (probablyMs || !tooSmallIfMs) rawDuration else rawDuration * 1000L
}
