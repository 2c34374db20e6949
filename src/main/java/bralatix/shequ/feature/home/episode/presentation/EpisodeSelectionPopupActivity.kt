/*
 * Hosts the episode picker either fullscreen or as a transparent bottom sheet, chosen by the
 * presentation-mode extra. createIntent builds the launch intent. onCreate reads the drama id and
 * start episode, cancels when the id is not positive, records the selection in
 * SelectedContentStore and then composes EpisodeSelectionRoute with the mode as its layout.
 * Closing returns RESULT_CANCELED. Opening an episode returns RESULT_OK with the selected drama id
 * and episode. finish re-reads the mode so that a sheet plays its slide-down exit.
 */
package bralatix.shequ.feature.home.episode.presentation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import dagger.hilt.android.AndroidEntryPoint
import bralatix.shequ.R
import bralatix.shequ.core.content.SelectedContentStore
import bralatix.shequ.core.ui.theme.HappyCommunityTheme

/**
 * 剧集选择弹窗承载 Activity。
 *
 * 支持全屏与底部弹层两种展示模式，由启动参数决定。
 */
@AndroidEntryPoint
class EpisodeSelectionPopupActivity : Hilt_EpisodeSelectionPopupActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing or unknown mode falls back to fullscreen; only the exact bottom-sheet string
        // turns on the sheet styling.
        val presentationMode = intent.getStringExtra(EXTRA_PRESENTATION_MODE) ?: PRESENTATION_FULLSCREEN
        val isBottomSheet = presentationMode == PRESENTATION_BOTTOM_SHEET
        if (isBottomSheet) {
            // The theme is set before super.onCreate so that it applies when the window is
            // created.
            setTheme(R.style.Theme_HappyCommunity_Pangle_Transparent)
        }
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        if (isBottomSheet) {
            // A transparent background with dimming cleared lets the previous screen show through,
            // undarkened, around the sheet.
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.parseColor("#111318")
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // The sheet slides up while the screen underneath stays in place.
            overridePendingTransition(R.anim.episode_sheet_slide_in_up, R.anim.episode_sheet_stay)
        } else {
            window.setBackgroundDrawable(ColorDrawable(0xFF000000.toInt()))
            window.statusBarColor = 0xFF000000.toInt()
            window.navigationBarColor = Color.parseColor("#111318")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This runs only on API 29 and above, and stops the system drawing a contrast scrim
            // over the navigation bar color.
            window.isNavigationBarContrastEnforced = false
        }
        val dramaId = intent.getLongExtra(EXTRA_DRAMA_ID, -1L)
        // A start episode of 0 or -3 becomes 1, and a missing value also defaults to 1.
        val startEpisode = intent.getIntExtra(EXTRA_START_EPISODE, 1).coerceAtLeast(1)
        // An absent id reads as -1, so a missing or non-positive id cancels before any UI is
        // composed.
        if (dramaId <= 0L) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        // The drama and start episode are stored before setContent, so they are already set when
        // the screen is first composed.
        SelectedContentStore.selectDrama(dramaId, startEpisode)

        setContent {
            HappyCommunityTheme {
                val viewModel: EpisodeSelectionViewModel = hiltViewModel()
                EpisodeSelectionRoute(
                    viewModel = viewModel,
                    layout = presentationMode,
                    onClose = {
                        setResult(RESULT_CANCELED)
                        finish()
                    },
                    onEpisodeOpened = { selectedDramaId, selectedEpisode ->
                        setResult(
                            RESULT_OK,
                            Intent().apply {
                                putExtra(EXTRA_SELECTED_DRAMA_ID, selectedDramaId)
                                // The returned episode is clamped to at least 1, the same rule
                                // applied to the start episode.
                                putExtra(EXTRA_SELECTED_EPISODE, selectedEpisode.coerceAtLeast(1))
                            },
                        )
                        finish()
                    },
                )
            }
        }
    }

    /**
     * finish also runs on the invalid-id path, so an early-exiting sheet still gets the slide-down
     * exit.
     */
    override fun finish() {
        super.finish()
        // The mode is read again from the intent because the local value from onCreate is not
        // kept.
        val mode = intent.getStringExtra(EXTRA_PRESENTATION_MODE) ?: PRESENTATION_FULLSCREEN
        if (mode == PRESENTATION_BOTTOM_SHEET) {
            overridePendingTransition(R.anim.episode_sheet_stay, R.anim.episode_sheet_slide_out_down)
        }
    }

    companion object {
        private const val EXTRA_DRAMA_ID = "extra_drama_id"
        private const val EXTRA_START_EPISODE = "extra_start_episode"
        private const val EXTRA_PRESENTATION_MODE = "extra_presentation_mode"
        const val PRESENTATION_FULLSCREEN = "fullscreen"
        const val PRESENTATION_BOTTOM_SHEET = "bottom_sheet"
        const val EXTRA_SELECTED_DRAMA_ID = "extra_selected_drama_id"
        const val EXTRA_SELECTED_EPISODE = "extra_selected_episode"

        fun createIntent(
            context: Context,
            dramaId: Long,
            startEpisode: Int,
            presentationMode: String = PRESENTATION_FULLSCREEN,
        ): Intent {
            return Intent(context, EpisodeSelectionPopupActivity::class.java).apply {
                putExtra(EXTRA_DRAMA_ID, dramaId)
                // The clamp here matches the one in onCreate, so both the extra and the value read
                // back are at least 1.
                putExtra(EXTRA_START_EPISODE, startEpisode.coerceAtLeast(1))
                putExtra(EXTRA_PRESENTATION_MODE, presentationMode)
            }
        }
    }
}
