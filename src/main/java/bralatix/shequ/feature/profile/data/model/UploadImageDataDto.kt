/*
 * Holds the image location fields from an upload response and reduces them to one usable address,
 * preferring the nested file entry.
 */
package bralatix.shequ.feature.profile.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UploadImageDataDto(
    val url: String = "",
    @SerialName("file_path") val filePath: String = "",
    @SerialName("full_url") val fullUrl: String = "",
    val file: UploadImageFileDto? = null,
) {
    fun resolveUrl(): String {
        // Tries file.fullUrl, file.url and file.filePath, then the outer fullUrl, url and
        // filePath; the result is blank only if all six are blank.
        return file?.fullUrl?.ifBlank { file.url.ifBlank { file.filePath } }
            ?.takeIf { it.isNotBlank() }
            ?: fullUrl.ifBlank { url.ifBlank { filePath } }
    }
}
