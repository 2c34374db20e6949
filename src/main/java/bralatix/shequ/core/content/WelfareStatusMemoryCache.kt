/*
 * Keeps a single welfare status response in memory for the injected singleton; the AtomicReference
 * shares it across threads, and get returns null before set or after clear.
 */
package bralatix.shequ.core.content

import bralatix.shequ.feature.pangle.data.model.WelfareStatusResponseDto
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WelfareStatusMemoryCache @Inject constructor() {
    private val ref = AtomicReference<WelfareStatusResponseDto?>(null)

    fun get(): WelfareStatusResponseDto? = ref.get()

    fun set(value: WelfareStatusResponseDto) {
        ref.set(value)
    }

    fun clear() {
        ref.set(null)
    }
}
