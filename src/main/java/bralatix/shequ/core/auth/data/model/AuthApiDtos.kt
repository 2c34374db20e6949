/*
 * Serializable generic response envelope, where time and data default to 0 and null when missing.
 */
package bralatix.shequ.core.auth.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthApiResponseDto<T>(
    val code: Int,
    val msg: String,
    val time: Long = 0L,
    val data: T? = null,
)
