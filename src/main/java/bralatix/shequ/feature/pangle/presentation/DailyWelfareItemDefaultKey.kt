/*
 * A function object that ignores its argument and always returns null.
 */
package bralatix.shequ.feature.pangle.presentation

private object DailyWelfareItemDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
