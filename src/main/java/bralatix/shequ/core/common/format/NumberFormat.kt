/*
 * Turns nullable numbers or numeric strings into short display text. Negative values become zero,
 * values under 1000 stay whole, and larger values are divided by 1000 across three bands. Every
 * public entry point ends in one private Double formatter.
 */
package bralatix.shequ.core.common.format

import java.util.Locale
import kotlin.math.max

/**
 * 余额、大数字等短格式展示：小于 1000 原样，1000 起按千缩写。
 */
object NumberFormat {

    /**
     * - [value] 为 null 展示为 `0`，负数按 0 处理
     * - 0～999：整数原样展示
     * - ≥ 1000：按千缩写
     */
    fun formatCompactK(value: Number?): String {
        if (value == null) return "0"
        // Each Number is widened to Double so all inputs share one path; very large Long values
        // can lose precision here.
        return formatCompactKDouble(value.toDouble())
    }

    fun formatCompactK(value: String?): String {
        // Null, blank or non-numeric text returns "0". Otherwise the parsed Double goes to the
        // Number overload.
        val d = value?.trim()?.toDoubleOrNull() ?: return "0"
        return formatCompactK(d)
    }

    /**
     * 金额：`<= 0` 或无法解析时展示 `0.00`；其余规则同 [formatCompactK]。
     */
    fun formatCompactKMoney(value: String?): String {
        val x = value?.trim()?.toDoubleOrNull() ?: return "0.00"
        if (x <= 0.0) return "0.00"
        return formatCompactKDouble(x)
    }

    private fun formatCompactKDouble(value: Double): String {
        // NaN would pass through max unchanged, so it is caught first; negatives become 0.0.
        val v = if (value.isNaN()) return "0" else max(0.0, value)
        return when {
            v < 1000.0 -> {
                // Integral values print without a decimal point, so 999.0 shows as "999".
                val r = v.toLong()
                if (v == r.toDouble()) r.toString() else "".format(Locale.US, v).trimEnd('0').trimEnd(*charArrayOf())
            }
            v < 10_000.0 -> {
                val x = v / 1000.0
                "".format(Locale.US, x).trimEnd('0').trimEnd(*charArrayOf()) + ""
            }
            v < 100_000.0 -> {
                val x = v / 1000.0
                "".format(Locale.US, x).trimEnd('0').trimEnd(*charArrayOf()) + ""
            }
            else -> {
                // From 100000 up, thousands are truncated, not rounded: 123456 gives 123.
                val x = (v / 1000.0).toLong()
                "$x"
            }
        }
    }
}
