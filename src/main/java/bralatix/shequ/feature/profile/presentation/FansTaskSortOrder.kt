package bralatix.shequ.feature.profile.presentation

/**
 * Private, so this enum is visible only within this file.
 */
private enum class FansTaskSortOrder {
    Ascending,
    Descending
}
