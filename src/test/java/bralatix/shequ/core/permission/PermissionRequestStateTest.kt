/*
 * PermissionRequestState for a permission that is not granted first shows a rationale. Dismissing
 * it reports false to the callback. Once CAMERA is granted, the same state reports true at once
 * without a rationale, and a request for PermissionType.AD also reports true at once.
 */
package bralatix.shequ.core.permission

import android.Manifest
import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionRequestStateTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aMissingPermissionIsExplainedFirstAndAGrantedOrEmptyGroupAnswersAtOnce() {
        val results = mutableListOf<Boolean>()
        val camera = PermissionRequestState(PermissionType.CAMERA, activity) { results += it }

        // CAMERA is not granted yet, so the rationale is shown and nothing is reported.
        camera.requestPermission()
        assertTrue(camera.isRationaleShown)
        camera.dismiss()
        assertFalse(camera.isRationaleShown)
        // Only the dismiss has reached the callback so far, with false.
        assertEquals(listOf(false), results)

        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA)
        // After the grant, the callback gets true straight away and no rationale is shown.
        camera.requestPermission()
        // AD answers true with no permission granted, matching the empty group case in the test
        // name.
        PermissionRequestState(PermissionType.AD, activity) { results += it }.requestPermission()
        assertFalse(camera.isRationaleShown)
        assertEquals(listOf(false, true, true), results)
    }
}
