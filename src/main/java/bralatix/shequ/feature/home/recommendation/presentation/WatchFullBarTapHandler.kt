/*
 * Pointer input handler that calls onClick for each tap that detectTapGestures recognises,
 * suspending while the pointer input scope stays active.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class WatchFullBarTapHandler(
    private val onClick: () -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures { onClick() }
    }
}
