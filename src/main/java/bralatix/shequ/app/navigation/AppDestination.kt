/*
 * Names each screen of the navigation graph as a singleton of a sealed class, so a when over
 * AppDestination can be checked for completeness. Each object carries the route string it is
 * reached by. Most routes are fixed. Three contain a braced placeholder: a query argument for
 * OtpVerification and SearchResult, and a path argument for ProfileMessageDetail. Their
 * createRoute fills that placeholder to build a concrete route to navigate to.
 */
package bralatix.shequ.app.navigation

import android.net.Uri

/**
 * Every destination of the navigation graph with its route; the three routes that carry an
 * argument build it with createRoute.
 */
sealed class AppDestination(val route: String) {
    /**
     * As a data object, each destination's toString is its simple name, for example
     * AddToFavorites, while navigation uses route.
     */
    data object AddToFavorites : AppDestination("add_to_favorites")
    data object AlternatePhoneLogin : AppDestination("alternate_phone_login")
    data object ArticleDetail : AppDestination("article_detail")
    data object ArticleList : AppDestination("article_list")
    data object BenefitsPrimary : AppDestination("benefits_primary")
    data object BenefitsPrivacyPolicy : AppDestination("benefits_privacy_policy")
    data object BenefitsSecondary : AppDestination("benefits_secondary")
    data object CommentEditor : AppDestination("comment_editor")
    data object CommentListCollapsed : AppDestination("comment_list_collapsed")
    data object CommentListExpanded : AppDestination("comment_list_expanded")
    data object EpisodeSelection : AppDestination("episode_selection")
    data object Filter : AppDestination("filter")
    data object HomeRecommendation : AppDestination("home_recommendation")
    data object HomeRecommendationExpanded : AppDestination("home_recommendation_expanded")
    data object HomeTabSelected : AppDestination("home_tab_selected")
    data object HomeTabUnselected : AppDestination("home_tab_unselected")
    data object HotRankingTips : AppDestination("hot_ranking_tips")
    data object LaunchGate : AppDestination("launch_gate")
    data object Onboarding : AppDestination("onboarding")
    /**
     * The phone argument sits in the query string, so the pattern also matches a route that leaves
     * it empty.
     */
    data object OtpVerification : AppDestination("otp_verification?phone={phone}") {
        /**
         * Uri.encode keeps spaces or & in the value from breaking the query: createRoute("12 34")
         * gives "otp_verification?phone=12%2034", and the default gives "otp_verification?phone=".
         */
        fun createRoute(phone: String = ""): String = "otp_verification?phone=${Uri.encode(phone)}"
    }
    data object PangleCenter : AppDestination("pangle_center")
    data object PersonalCenter : AppDestination("personal_center")
    data object PhoneLogin : AppDestination("phone_login")
    data object PlaybackSpeed : AppDestination("playback_speed")
    data object PointsExchangeBalance : AppDestination("points_exchange_balance")
    data object ProfileAboutHappyCommunity : AppDestination("profile_about_happy_community")
    data object ProfileAccountSecurity : AppDestination("profile_account_security")
    data object ProfileBindAlipay : AppDestination("profile_bind_alipay")
    data object ProfileBindWeChat : AppDestination("profile_bind_we_chat")
    data object ProfileDrawer : AppDestination("profile_drawer")
    data object ProfileFansPopup : AppDestination("profile_fans_popup")
    data object ProfileFansTaskCompletion : AppDestination("profile_fans_task_completion")
    data object ProfileFeedbackHelp : AppDestination("profile_feedback_help")
    data object ProfileMentorDetail : AppDestination("profile_mentor_detail")
    data object ProfileMentorPopup : AppDestination("profile_mentor_popup")
    /**
     * The id is a path segment, so a route without it does not match this pattern.
     */
    data object ProfileMessageDetail : AppDestination("profile_message_detail/{id}") {
        /**
         * A Long needs no encoding: createRoute(42) gives "profile_message_detail/42".
         */
        fun createRoute(id: Long): String = "profile_message_detail/$id"
    }
    data object ProfileMessageList : AppDestination("profile_message_list")
    data object ProfileNewbieGuide : AppDestination("profile_newbie_guide")
    data object ProfilePersonalInfo : AppDestination("profile_personal_info")
    data object ProfilePrivacyPolicy : AppDestination("profile_privacy_policy")
    data object ProfileReferralCode : AppDestination("profile_referral_code")
    data object ProfileScan : AppDestination("profile_scan")
    data object ProfileServicePopup : AppDestination("profile_service_popup")
    data object ProfileUserPolicy : AppDestination("profile_user_policy")
    data object ProfileVersionUpdate : AppDestination("profile_version_update")
    data object Register : AppDestination("register")
    data object SearchResult : AppDestination("search_result?keyword={keyword}") {
        /**
         * Encoding keeps a keyword with & from splitting the query: createRoute("a&b") gives
         * "search_result?keyword=a%26b", and the default gives "search_result?keyword=".
         */
        fun createRoute(keyword: String = ""): String = "search_result?keyword=${Uri.encode(keyword)}"
    }
    data object ShareSheet : AppDestination("share_sheet")
    data object TheaterHome : AppDestination("theater_home")
    data object TheaterNewReleases : AppDestination("theater_new_releases")
    data object TheaterRanking : AppDestination("theater_ranking")
    data object TheaterSwipeInteraction : AppDestination("theater_swipe_interaction")
    data object WalletBalance : AppDestination("wallet_balance")
    data object WalletPoints : AppDestination("wallet_points")
    data object WalletWithdraw : AppDestination("wallet_withdraw")
    data object WithdrawDetail : AppDestination("withdraw_detail")
}
