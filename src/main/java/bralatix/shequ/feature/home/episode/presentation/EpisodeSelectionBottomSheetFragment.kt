/*
 * Shows the episode picker as a full-height, transparent bottom-sheet dialog that hosts Compose
 * content. newInstance packs the drama id and start episode into arguments. onCreate reads them
 * and, for a positive id, hands them to SelectedContentStore before any view is built.
 * onCreateView then hosts EpisodeSelectionRoute with a Hilt view model. When an episode is chosen,
 * the fragment posts a FragmentResult on its parent FragmentManager under REQUEST_KEY, carrying
 * RESULT_DRAMA_ID and RESULT_EPISODE, and then dismisses itself.
 */
package bralatix.shequ.feature.home.episode.presentation

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import bralatix.shequ.R
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.ui.theme.HappyCommunityTheme

/**
 * 选集详情页（底部弹层）
 *
 * 使用说明：
 * 1. 接收分集底部sheet的输入参数：dramaId、起始分集。
 * 2. 在用户选择后，通过 FragmentResult 向调用者回传选择结果。
 * 3. dialog形式打开，并且全屏。
 */
@AndroidEntryPoint
class EpisodeSelectionBottomSheetFragment : Hilt_EpisodeSelectionBottomSheetFragment() {
    /**
     * onCreateDialog reads this through the theme property, so the dialog and the fragment share
     * one style.
     */
    override fun getTheme(): Int =
        R.style.Theme_HappyCommunity_BottomSheetDialog

    /**
     * 从arguments中读取drama_id和start_episode，并写入 SelectedContentStore。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 marks a missing id, and the guard below then skips the store.
        val dramaId = requireArguments().getLong(ARG_DRAMA_ID, -1L)
        // Clamped again even though newInstance already clamps it, so a start of 0 or less becomes
        // episode 1.
        val initialEpisode = requireArguments().getInt(ARG_START_EPISODE, 1).coerceAtLeast(1)
        if (dramaId > 0L) {
            SelectedContentStore.selectDrama(dramaId, initialEpisode)
        }
    }

    /**
     * 以全屏底部弹层形式创建 Dialog。
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        // 设置 Dialog 背景透明（让弹窗背景随内容）
        dialog.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.statusBarColor = Color.TRANSPARENT
            // The navigation bar gets a fixed opaque colour while the status bar stays
            // transparent.
            window.navigationBarColor = Color.parseColor("#111318")
            // A dim amount of 0 together with clearing FLAG_DIM_BEHIND removes the dark scrim
            // behind the sheet.
            window.setDimAmount(0f)

            // 取消背景变暗
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // isNavigationBarContrastEnforced exists only from API 29, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
            }
        }

        // The design_bottom_sheet container can only be looked up once the dialog is shown, so its
        // sizing is done in this listener.
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as? BottomSheetDialog ?: return@setOnShowListener

            // 找到 BottomSheet 的容器并设为透明
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet,
            )
            // If the container is not found, the sheet keeps its default background and height.
            if(bottomSheet != null) {
                // 背景透明
                bottomSheet.setBackgroundResource(android.R.color.transparent)
                // 强制高度为 MATCH_PARENT
                val layoutParams = bottomSheet.layoutParams
                // Without MATCH_PARENT the sheet would wrap its content instead of filling the
                // screen.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheet.layoutParams = layoutParams
                // 可拖动、跳过折叠态并直接展开
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.isDraggable = true
                // With skipCollapsed, dragging down hides the sheet rather than stopping at the
                // peek height.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree lifecycle is destroyed, tying it to the
            // fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                HappyCommunityTheme {
                    val rootFragment = this@EpisodeSelectionBottomSheetFragment
                    val viewModel: EpisodeSelectionViewModel = hiltViewModel()
                    // Keyed on the fragment, so recompositions reuse the same lambda instances
                    // instead of making new ones.
                    val onCloseFragment = remember(rootFragment) { rootFragment::dismissAllowingStateLoss }
                    // The episode is clamped once more before it is sent back, so a value of 0
                    // reaches the caller as 1.
                    val onConfirmSelection = remember(rootFragment) {
                        { dramaId: Long, episode: Int ->
                            // 将用户选择的 dramaId 与集数通过 FragmentResult 回传给调用方。
                            rootFragment.parentFragmentManager.setFragmentResult(
                                REQUEST_KEY,
                                bundleOf(
                                    RESULT_DRAMA_ID to dramaId,
                                    RESULT_EPISODE to episode.coerceAtLeast(1),
                                ),
                            )
                            // The result is set before dismissing, and dismissAllowingStateLoss
                            // avoids the exception a normal dismiss throws after state has been
                            // saved.
                            rootFragment.dismissAllowingStateLoss()
                        }
                    }
                    EpisodeSelectionRoute(
                        viewModel = viewModel,
                        layout = "bottom_sheet",
                        onClose = onCloseFragment,
                        onEpisodeOpened = onConfirmSelection,
                    )
                }
            }
        }
    }

    companion object {
        private const val ARG_DRAMA_ID = "arg_drama_id"
        private const val ARG_START_EPISODE = "arg_start_episode"
        const val TAG = "episode_selection_bottom_sheet"
        /**
         * Callers register a result listener with this key and read the two RESULT_ keys from the
         * bundle.
         */
        const val REQUEST_KEY = "episode_selection_bottom_sheet_result"
        const val RESULT_DRAMA_ID = "result_drama_id"
        const val RESULT_EPISODE = "result_episode"

        /**
         * 创建详情页参数并构建 Fragment。
         */
        fun newInstance(dramaId: Long, startEpisode: Int): EpisodeSelectionBottomSheetFragment {
            // Only startEpisode is clamped here; a non-positive dramaId is still stored, and
            // onCreate's guard then skips it.
            return EpisodeSelectionBottomSheetFragment().apply {
                arguments = bundleOf(
                    ARG_DRAMA_ID to dramaId,
                    ARG_START_EPISODE to startEpisode.coerceAtLeast(1),
                )
            }
        }
    }
}
