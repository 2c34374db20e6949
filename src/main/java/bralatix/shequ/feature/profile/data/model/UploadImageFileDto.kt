/*
 * Holds a nested upload file's three location fields, each defaulting to empty when missing from
 * the JSON.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UploadImageFileDto(
    val url: String = "",
    @SerialName("file_path") val filePath: String = "",
    @SerialName("full_url") val fullUrl: String = "",
)
