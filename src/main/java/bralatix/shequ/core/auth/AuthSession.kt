/*
 * Holds a user's sign-in state and profile fields as one immutable value; since it is a data
 * class, callers change it by copying it with some fields altered, and instances compare equal
 * field by field.
 */
package bralatix.shequ.core.auth

/**
 * Every parameter has a default, so a no-argument instance has isLoggedIn false and
 * lastSeenMessageTotal 0.
 */
data class AuthSession(
    val isLoggedIn: Boolean = false,
    val phoneNumber: String = "",
    val ouid: String = "",
    val token: String = "",
    val refreshToken: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val kefuWx: String = "",
    val pointsRule: String = "",
    val moneyRule: String = "",
    val lastSeenMessageTotal: Int = 0,
    val wxOpenid: String = "",
    val wxUnionid: String = "",
    val realName: String = "",
    val realIdNumber: String = "",
    val maskedName: String = "",
    val maskedIdNumber: String = "",
    val boundAlipayAccount: String = "",
    val boundWxOpenid: String = ""
)
