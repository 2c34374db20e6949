package bralatix.shequ.feature.auth.presentation

/**
 * 是否展示游客登录入口。
 */
internal const val SHOW_GUEST_LOGIN: Boolean = false

/**
 * 是否展示第三方登录入口。
 */
internal const val SHOW_SOCIAL_LOGIN_METHODS: Boolean = false
