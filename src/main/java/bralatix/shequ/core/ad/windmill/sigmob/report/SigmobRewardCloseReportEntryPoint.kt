/*
 * Hilt adds this accessor to the singleton component, where it can be obtained with
 * EntryPoints.get from the application context.
 */
package bralatix.shequ.core.ad.windmill.sigmob.report

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** 让 SDK 回调（不经注入的单例对象）取得应用级的 [SigmobRewardCloseReporter]。 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface SigmobRewardCloseReportEntryPoint {
    fun sigmobRewardCloseReporter(): SigmobRewardCloseReporter
}
