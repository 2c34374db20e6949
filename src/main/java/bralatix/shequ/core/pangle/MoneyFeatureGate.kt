/*
 * Keeps whether money features are hidden as a StateFlow for collectors, mirrored in private
 * SharedPreferences. init loads the saved value and defaults to hidden. applySubSwitch changes the
 * value and writes it through, but the write is skipped while prefs is still null, so init should
 * run first for a change to persist.
 */
package bralatix.shequ.core.pangle

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 「赚钱」相关能力是否隐藏；以 sub_switch 为准，并持久化到本地。
 */
object MoneyFeatureGate {

    private const val PREFS = "app_feature_flags"
    private const val KEY = "sub_switch_hide_money"

    @Volatile
    private var prefs: SharedPreferences? = null

    private val _hideMoneyFeatures = MutableStateFlow(true)
    val hideMoneyFeatures: StateFlow<Boolean> = _hideMoneyFeatures.asStateFlow()

    fun init(context: Context) {
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        _hideMoneyFeatures.value = p.getBoolean(KEY, true)
    }

    /**
     * @param raw 1 隐藏、0 显示；其它值忽略
     */
    fun applySubSwitch(raw: Int?) {
        // A raw value of 2 or null returns early and changes neither the flow nor storage.
        val hide = when (raw) {
            1 -> true
            0 -> false
            else -> return
        }
        _hideMoneyFeatures.value = hide
        prefs?.edit()?.putBoolean(KEY, hide)?.apply()
    }
}
