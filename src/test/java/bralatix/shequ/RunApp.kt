package bralatix.shequ

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start (not part of the suite: Surefire's default includes don't match the name). Starts the
 * stub backend, then HappyCommunityApp and MainActivity as the manifest declares them, and prints
 * what the screen shows and saves a PNG after the start and after each step of `-Dsteps`:
 *
 *     mvn -B -ntp test -Dtest=RunApp -Dsteps="tap:同意并继续;wait:2000;type:13800000001;back"
 *
 * Steps, separated by `;`: `tap:TEXT` (the first node showing TEXT), `type:VALUE` (into the first
 * editable field), `back`, `wait:MS`.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        show("start")
        System.getProperty("steps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty)
            .forEachIndexed { index, step ->
                val arg = step.substringAfter(':', "")
                when (step.substringBefore(':')) {
                    "tap" -> compose.onAllNodesWithText(arg, substring = true).onFirst().performClick()
                    "type" -> compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(arg)
                    "back" -> compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
                    "wait" -> compose.mainClock.advanceTimeBy(arg.toLong())
                    else -> error("unknown step: $step")
                }
                show("step ${index + 1}: $step")
            }
    }

    private fun show(label: String) {
        compose.waitForIdle()
        println("== $label")
        println(compose.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE))
        val root = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { root.draw(Canvas(bitmap)) }
        val file = File("target/screenshots/${label.substringBefore(':').replace(' ', '-')}.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }
}
