package bralatix.shequ

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import bralatix.shequ.stub.backend.StubBackend
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start (not part of the suite: Surefire's default includes don't match the name). Starts the
 * stub backend, then HappyCommunityApp and MainActivity as the manifest declares them, and prints
 * what the screen shows and saves a PNG after the start and after each step of `-Dsteps`:
 *
 *     mvn -B -ntp test -Dtest=RunApp -Dsteps="tap:同意并继续;wait:2000;type:13800000001;back"
 *
 * Steps, separated by `;`: `tap:TEXT` (the first node showing TEXT, else the first view showing it
 * in a dialog or the opened activity; a whole match goes before a part), `tap:@X,Y` (the point X,Y in px, as the tree prints bounds),
 * `type:VALUE` (into the first editable field), `sms:MOBILE` (types the code the stub backend last
 * sent to MOBILE), `sim:MOBILE` (grants the phone permissions, answering a pending request, and gives
 * the SIM that number), `allow` (answers the pending permission request as a user who allows it),
 * `open` (brings up the activity the app last started), `back`, `wait:MS`.
 * The app's coroutines resume on the main thread, as on a device (see [ReleaseSplashOnCreate]); a
 * toast shows as `toast: TEXT`.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @get:Rule(order = 0)
    val splash = ReleaseSplashOnCreate()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /** The activity that `open` brought up, until it finishes. */
    private var opened: Activity? = null
    private var lastToast: Toast? = null
    private val shown: Activity get() = opened?.takeUnless { it.isFinishing } ?: compose.activity

    @Test
    fun run() {
        show("start")
        System.getProperty("steps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty)
            .forEachIndexed { index, step ->
                val arg = step.substringAfter(':', "")
                when (step.substringBefore(':')) {
                    "tap" -> tap(arg)
                    "type" -> type(arg)
                    "sms" -> type(StubBackend.shared().lastSmsCode(arg))
                    "sim" -> compose.runOnUiThread { grantPhone(shown, arg) }
                    "allow" -> compose.runOnUiThread { allowPermissions(shown) }
                    "open" -> open()
                    "back" -> compose.runOnUiThread { (shown as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
                    "wait" -> compose.mainClock.advanceTimeBy(arg.toLong())
                    else -> error("unknown step: $step")
                }
                show("step ${index + 1}: $step")
            }
    }

    private fun type(value: String) {
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(value)
    }

    private fun tap(text: String) {
        if (text.startsWith('@')) {
            val (x, y) = text.drop(1).split(',').map(String::toFloat)
            compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(Offset(x, y)) }
            return
        }
        val nodes = compose.onAllNodesWithText(text).takeIf { it.fetchSemanticsNodes().isNotEmpty() }
            ?: compose.onAllNodesWithText(text, substring = true)
        if (nodes.fetchSemanticsNodes().isNotEmpty()) {
            nodes.onFirst().performClick()
            return
        }
        val matches = views().filter { it is TextView && it.isShown && it.text.contains(text) }
        val view = matches.firstOrNull { (it as TextView).text.toString() == text } ?: matches.firstOrNull()
            ?: error("nothing shows \"$text\"")
        compose.runOnUiThread { generateSequence(view) { it.parent as? View }.firstOrNull(View::isClickable)?.performClick() }
    }

    private fun open() {
        val intent = shadowOf(compose.activity.application as Application).nextStartedActivity
            ?: error("the app started no activity")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        compose.runOnUiThread { opened = Robolectric.buildActivity(type, intent).setup().get() }
    }

    /** The views of the showing dialog, then those of the shown activity. */
    private fun views(): List<View> {
        val roots = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, shown.window.decorView)
        return roots.flatMap { root ->
            generateSequence(listOf(root)) { level -> level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) } }
                .takeWhile { it.isNotEmpty() }.flatten().toList()
        }
    }

    private fun show(label: String) {
        compose.waitForIdle()
        println("== $label")
        println(compose.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE))
        val texts = views().filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text }
        if (texts.isNotEmpty()) println("views of ${shown::class.java.simpleName} and its dialog: $texts")
        if (compose.activity.isFinishing) println("the app has closed (MainActivity is finishing)")
        pendingPermissions(shown)?.let { println("the system asks for ${it.toList()} (step allow)") }
        ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let { lastToast = it; println("toast: ${ShadowToast.getTextOfLatestToast()}") }
        val root = shown.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { root.draw(Canvas(bitmap)) }
        val file = File("target/screenshots/${label.substringBefore(':').replace(' ', '-')}.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }
}
