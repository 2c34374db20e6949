/*
 * Returned from a DisposableEffect, this removes the given observer from the owner's lifecycle
 * when the effect is disposed, so the observer stops receiving events.
 */
package bralatix.shequ.feature.profile.presentation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class PersonalCenterScreenDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
