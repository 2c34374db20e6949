/*
 * Compose effect result that clears the overlay controller's actions on disposal; a null
 * controller makes disposal do nothing.
 */
package bralatix.shequ.feature.pangle.presentation

import androidx.compose.runtime.DisposableEffectResult

internal class ControllerDisposable(
    private val controller: PangleDramaOverlayController?,
) : DisposableEffectResult {
    override fun dispose() {
        controller?.clearActions()
    }
}
