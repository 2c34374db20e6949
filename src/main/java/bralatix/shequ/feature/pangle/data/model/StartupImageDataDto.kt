/*
 * Startup image payload decoded by kotlinx.serialization; absent keys take the defaults below.
 */
package bralatix.shequ.feature.pangle.data.model

import kotlinx.serialization.Serializable

@Serializable
data class StartupImageDataDto(
    val open: String = "1",
    val image: String = "",
    val site: StartupSiteDto? = null,
)
