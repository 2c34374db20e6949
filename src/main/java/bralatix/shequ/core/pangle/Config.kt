/*
 * Process-wide mutable flags, each marked volatile so a write on one thread is seen by reads on
 * any other thread.
 */
package bralatix.shequ.core.pangle

/** SDK 运行配置。 */
object Config {
    @Volatile var sdkDebug: Boolean = false
    @Volatile var newUser: Boolean = true
    @Volatile var disableAbTest: Boolean = false
    @Volatile var disableTtPlayer: Boolean = false
    @Volatile var enableFoldableScreenAdaptation: Boolean = true
    @Volatile var useSdkInnerFoldDeviceMethod: Boolean = true
    @Volatile var foldDeviceFromOuter: Boolean = false
}
