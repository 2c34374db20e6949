/*
 * Holds one serializable text field, content, which decodes to an empty string when the input
 * lacks it.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class NewTeachDataDto(
    val content: String = "",
)
