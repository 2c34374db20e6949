/*
 * Two policy documents the profile can show, each with its title.
 */
package bralatix.shequ.feature.profile.presentation

enum class ProfilePolicyKind(
    val title: String,
) {
    Privacy(title = "隐私政策"),
    User(title = "用户协议"),
}
