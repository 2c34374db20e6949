/*
 * Sealed task kinds: a slot by index, a benefit by welfare code, and two singletons.
 */
package bralatix.shequ.feature.pangle.presentation

sealed interface AdGateTask {
    data class WelfareSlot(val index: Int) : AdGateTask
    data class BenefitTask(val welfareCode: String) : AdGateTask
    data object Checkin : AdGateTask
    data object MiniGame : AdGateTask
}
