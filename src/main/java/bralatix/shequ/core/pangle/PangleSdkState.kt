/*
 * Holds the status of the ad module and the drama module, each defaulting to not started.
 */
package bralatix.shequ.core.pangle

data class PangleSdkState(
    val ads: PangleModuleState = PangleModuleState(message = "not started"),
    val drama: PangleModuleState = PangleModuleState(message = "not started")
)
