/*
 * Callable wrapper that opens the drama gallery on the given widget each time it is invoked.
 */
package bralatix.shequ.feature.pangle.presentation

import com.bytedance.sdk.djx.IDJXWidget

internal class DramaGalleryOpener(private val receiver: IDJXWidget) : () -> Unit {

    override fun invoke() {
        receiver.openDramaGallery()
    }
}
