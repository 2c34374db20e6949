/*
 * Builds a small zip to serve as the APK, with libpgl.so under both armeabi-v7a and arm64-v8a, and
 * points the application's sourceDir at it. A request for x86_64, arm64-v8a and armeabi-v7a must
 * copy the arm64-v8a bytes, since the zip has no x86_64 entry. A request for x86_64 alone must
 * throw LibraryNotFoundException, and its message must name the ABIs the zip does hold.
 */
package sensor.Pgl

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeLibExtractorTest {
    @get:Rule
    val temp = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val logger = object : LibraryLoaderLogger {}

    @Test
    fun copiesTheLibraryOfTheFirstAbiTheApkHoldsAndNamesTheAbisItHoldsWhenMissing() {
        // Each byte is the index times 31, so a copy from the wrong entry or a truncated copy
        // fails the comparison; index 9 gives 279, which is stored as 23.
        val library = ByteArray(10_000) { (it * 31).toByte() }
        val apk = temp.newFile("base.apk")
        ZipOutputStream(apk.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("lib/armeabi-v7a/libpgl.so"))
            zip.write(ByteArray(3))
            zip.putNextEntry(ZipEntry("lib/arm64-v8a/libpgl.so"))
            zip.write(library)
            zip.putNextEntry(ZipEntry("classes.dex"))
        }
        context.applicationInfo.sourceDir = apk.path
        // With no split APKs, base.apk is the only archive available.
        context.applicationInfo.splitSourceDirs = null
        val dest = File(temp.root, "libpgl.so")

        NativeLibExtractor().extractLib(context, arrayOf("x86_64", "arm64-v8a", "armeabi-v7a"), "libpgl.so", dest, logger)

        assertArrayEquals(library, dest.readBytes())
        val missing = assertThrows(LibraryNotFoundException::class.java) {
            NativeLibExtractor().extractLib(context, arrayOf("x86_64"), "libpgl.so", File(temp.root, "x"), logger)
        }
        assertTrue(missing.message!!, missing.message!!.contains("arm64-v8a") && missing.message!!.contains("armeabi-v7a"))
    }
}
