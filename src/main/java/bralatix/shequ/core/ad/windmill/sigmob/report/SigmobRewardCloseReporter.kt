/*
 * Turns Sigmob ad lifecycle events into reward-close uploads that happen at most once per event
 * key, and routes the server's reply to one of two buses. report filters each event through
 * resolveReportDecision and drops duplicates by checking reportKey against an in-memory set. It
 * then starts the repository call on a private IO scope, so the caller never waits. On success,
 * welfare placements go to WelfareDoubleRewardBus and all other placements go to
 * AdRevenueRewardBus with a type code; on error only a log line is written.
 */
package bralatix.shequ.core.ad.windmill.sigmob.report

import android.util.Log

import bralatix.shequ.core.ad.windmill.AdPlacementCatalog
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdEvent
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdStage
import bralatix.shequ.core.ad.windmill.sigmob.SigmobAdType
import bralatix.shequ.core.common.result.AppResult

import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Singleton
class SigmobRewardCloseReporter @Inject constructor(
    private val repository: SigmobRewardCloseReportRepository
) {
    /**
     * SupervisorJob keeps one failed upload from cancelling the scope, so later reports can still
     * be launched.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds the keys of events already accepted for upload in a thread-safe set. The set is never
     * cleared, so a key is reported at most once for the life of this singleton.
     */
    private val reportedKeys = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    fun report(event: SigmobAdEvent) {
        // Null means this type and stage pair does not trigger a report. The pair's first value
        // gates the report, and the second is sent as the success flag.
        val reportDecision = resolveReportDecision(event) ?: return
        val success = reportDecision.first
        if (!success) return
        val key = reportKey(event)
        // The key is claimed before the upload starts, so a duplicate arriving mid-flight is
        // dropped, and an upload that fails is not sent again for the same key.
        if (!reportedKeys.add(key)) return

        val ecpm = event.reportRecord?.ecpm?.takeIf { it.isNotBlank() }
        // A blank firm name falls back to networkName, while a blank ecpm, welfare code or type
        // override becomes null instead of an empty string.
        val networkFirmName = event.reportRecord?.networkFirmName?.takeIf { it.isNotBlank() }
            ?: event.reportRecord?.networkName.orEmpty()
        val loadId = event.reportRecord?.loadId.orEmpty()
        val isHeaderBidding = event.reportRecord?.isHeaderBidding
        val message = event.message
        val welfareCode = event.extras["welfareCode"]
            ?.takeIf { it.isNotBlank() }
        val typeOverride = event.extras["typeOverride"]
            ?.takeIf { it.isNotBlank() }

        scope.launch {
            when (val result = repository.reportRewardClose(
                success = reportDecision.second,
                placementId = event.placementId,
                message = message,
                platformName = networkFirmName,
                ecpm = ecpm,
                loadId = loadId,
                isHeaderBidding = isHeaderBidding,
                welfareOverride = welfareCode,
                typeOverride = typeOverride,
                useServerSideCallback = event.adType == SigmobAdType.REWARDED
            )) {
                is AppResult.Error -> {
                    Log.e(
                        TAG,
                        "Ad report FAILED: type=${event.adType} stage=${event.stage} placement=${event.placementId} adnType=${AdPlacementCatalog.resolveTypeCode(event.placementId)} loadId=${event.reportRecord?.loadId.orEmpty()} platform=${event.reportRecord?.networkFirmName.orEmpty()} ecpm=${event.reportRecord?.ecpm.orEmpty()} success=${reportDecision.second} key=$key message=${result.message}"
                    )
                }
                is AppResult.Success -> {
                    val data = result.data
                    // rewardEmpty is only logged here; the welfare bus applies the same blank test
                    // itself and drops such rewards.
                    val rewardEmpty = data.userMoney.isNullOrBlank() && data.userScore.isNullOrBlank()
                    Log.d(
                        TAG,
                        "Ad report uploaded: type=${event.adType} stage=${event.stage} placement=${event.placementId} adnType=${AdPlacementCatalog.resolveTypeCode(event.placementId)} loadId=${event.reportRecord?.loadId.orEmpty()} platform=${event.reportRecord?.networkFirmName.orEmpty()} ecpm=${event.reportRecord?.ecpm.orEmpty()} success=${reportDecision.second} key=$key money=${data.money} userMoney=${data.userMoney} score=${data.score} userScore=${data.userScore} rewardEmpty=$rewardEmpty"
                    )
                    if (AdPlacementCatalog.resolveAdType(event.placementId) == AdPlacementCatalog.AdSlotType.WELFARE) {
                        WelfareDoubleRewardBus.emit(data)
                    } else {
                        // A non-blank typeOverride from the event extras takes priority over the
                        // catalog's type code for the placement.
                        val inferredTypeCode = typeOverride
                            ?: AdPlacementCatalog.resolveTypeCode(event.placementId)
                        AdRevenueRewardBus.emit(
                            placementId = event.placementId,
                            reward = data,
                            typeCode = inferredTypeCode
                        )
                    }
                }
            }
        }
    }

    /**
     * Splash and interstitial report on CLOSED, native and banner on SHOW_SUCCESS, and rewarded
     * only on CLOSED with rewardCompleted true; every other stage gives null.
     */
    private fun resolveReportDecision(event: SigmobAdEvent): Pair<Boolean, Boolean>? {
        return when (event.adType) {
            SigmobAdType.SPLASH -> {
                if (event.stage != SigmobAdStage.CLOSED) return null
                true to true
            }
            SigmobAdType.NATIVE, SigmobAdType.BANNER -> {
                if (event.stage != SigmobAdStage.SHOW_SUCCESS) return null
                true to true
            }
            SigmobAdType.INTERSTITIAL -> {
                if (event.stage != SigmobAdStage.CLOSED) return null
                true to true
            }
            SigmobAdType.REWARDED -> {
                if (event.stage != SigmobAdStage.CLOSED) return null
                val rewardCompleted = event.extras["rewardCompleted"]
                    ?.toBooleanStrictOrNull() == true
                if (!rewardCompleted) return null
                true to true
            }
        }
    }

    private fun reportKey(event: SigmobAdEvent): String {
        // A non-blank loadId is the key on its own. Otherwise the key hashes placement, network
        // placement, raw ad info and the rewardCompleted extra, for example "p1|||true" when
        // reportRecord is null.
        val loadId = event.reportRecord?.loadId?.takeIf { it.isNotBlank() }
        if (loadId != null) return "load:$loadId"

        val raw = buildString {
            append(event.placementId)
            append('|')
            append(event.reportRecord?.networkPlacementId.orEmpty())
            append('|')
            append(event.reportRecord?.rawAdInfoJson.orEmpty())
            append('|')
            append(event.extras["rewardCompleted"].orEmpty())
        }
        return "hash:${raw.md5()}"
    }

    private fun String.md5(): String {
        // Each of the 16 MD5 bytes of the UTF-8 text becomes two lowercase hex digits, giving 32
        // characters; Locale.US keeps those digits ASCII.
        val digest = MessageDigest.getInstance("MD5").digest(toByteArray())
        return buildString(digest.size * 2) {
            digest.forEach { byte ->
                append(String.format(Locale.US, "%02x", byte))
            }
        }
    }

    private fun String.toBooleanStrictOrNull(): Boolean? {
        // Lowercasing with Locale.ROOT makes the match case-insensitive whatever the device
        // locale.
        val value = trim().lowercase(Locale.ROOT)
        return when (value) {
            "true" -> true
            "false" -> false
            else -> null
        }
    }

    private companion object {
        const val TAG = "SigmobRewardCloseRpt"
    }
}
