package bralatix.shequ.feature.profile.presentation

/**
 * Internal, so the fans screen can sort by it.
 */
internal enum class FansTaskSortOrder {
    Ascending,
    Descending
}
