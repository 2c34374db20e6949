/*
 * One fan row with contact details, level label, badge image and clamped completion percentage.
 */
package bralatix.shequ.feature.profile.presentation

data class FansTaskItem(
    val fansId: String,
    val mobile: String,
    val wechat: String,
    val level: String,
    val levelImageUrl: String = "",
    val completionRate: Int
)
