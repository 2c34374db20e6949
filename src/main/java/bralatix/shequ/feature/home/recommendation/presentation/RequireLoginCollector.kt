/*
 * Adapts a no-argument callback into a FlowCollector of Unit, calling it once for each emitted
 * value.
 */
package bralatix.shequ.feature.home.recommendation.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收到需要登录的事件后调用 onRequireLogin。
 */
private class RequireLoginCollector(private val onRequireLogin: () -> Unit) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) = onRequireLogin()
}
