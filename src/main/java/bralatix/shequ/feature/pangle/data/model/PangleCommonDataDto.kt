/*
 * Wraps an optional site object from serialized data; a missing site key decodes to null.
 */
package bralatix.shequ.feature.pangle.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PangleCommonDataDto(
    val site: PangleCommonSiteDto? = null,
)
