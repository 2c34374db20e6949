/*
 * Runs a permission request from Compose. rememberPermissionRequestState builds a state bound to
 * the current context and registers a multiple-permission launcher on it. PermissionRequestDialog
 * shows the rationale while isRationaleShown is set. confirm launches the system request, and
 * deliver turns its grant map into onResult, while dismiss reports false. The dialog must be
 * composed alongside the state, because requestPermission without a grant only sets that flag.
 */
package bralatix.shequ.core.permission

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import bralatix.shequ.app.navigation.findActivity

/**
 * 一组运行时权限的申请状态。requestPermission() 在已授权时直接回调 onResult(true)；
 * 否则先由 [PermissionRequestDialog] 显示说明弹窗，用户确认后发起系统申请，
 * 结果（全部授予才算 true）回调 onResult；用户在说明弹窗取消则回调 onResult(false)。
 */
class PermissionRequestState internal constructor(
    val permissionType: PermissionType,
    private val context: Context,
    private val onResult: (Boolean) -> Unit,
) {
    /**
     * Compose state, so PermissionRequestDialog recomposes when it flips; confirm and dismiss both
     * clear it before anything is reported.
     */
    internal var isRationaleShown by mutableStateOf(false)
    internal var launcher: ActivityResultLauncher<Array<String>>? = null

    fun hasPermission(): Boolean {
        val permissions = permissionType.permissions()
        // A group with an empty permission list needs no request and counts as granted.
        if (permissions.isEmpty()) return true
        val activity = context.findActivity() ?: return false
        return PermissionManager.hasAllPermissions(activity, permissions)
    }

    fun requestPermission() {
        if (hasPermission()) onResult(true) else isRationaleShown = true
    }

    internal fun confirm() {
        isRationaleShown = false
        // If no launcher has been registered, the request reports false rather than doing nothing.
        launcher?.launch(permissionType.permissions().toTypedArray()) ?: onResult(false)
    }

    internal fun dismiss() {
        isRationaleShown = false
        onResult(false)
    }

    internal fun deliver(grants: Map<String, Boolean>) {
        // An empty grant map counts as denied; otherwise every permission must be granted, so one
        // refusal gives false.
        onResult(grants.isNotEmpty() && grants.values.all { it })
    }
}

@Composable
fun rememberPermissionRequestState(
    permissionType: PermissionType,
    onResult: (Boolean) -> Unit = {},
): PermissionRequestState {
    val context = LocalContext.current
    // The state is remembered, so its callback reads the latest onResult through this holder
    // instead of the first lambda captured.
    val currentOnResult by rememberUpdatedState(onResult)
    val state = remember(permissionType, context) {
        PermissionRequestState(permissionType, context) { granted -> currentOnResult(granted) }
    }
    // Reassigned on each recomposition, so confirm always uses the most recent launcher.
    state.launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        state.deliver(grants)
    }
    return state
}

/**
 * 在 state 请求申请时显示权限说明弹窗（[PermissionRationaleDialog]）。
 */
@Composable
fun PermissionRequestDialog(state: PermissionRequestState) {
    if (state.isRationaleShown) {
        PermissionRationaleDialog(
            title = state.permissionType.title,
            message = state.permissionType.message,
            onConfirm = state::confirm,
            onDismiss = state::dismiss,
        )
    }
}
