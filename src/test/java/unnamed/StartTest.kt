/*
 * Each test gets a freshly launched MainActivity from the rule, finds nodes by their exact text
 * and clicks them. It also checks the stored documents by reading the documents folder under the
 * activity's files directory. No permission is granted, so the capture session shows its no-camera
 * state, and the request itself is read from Robolectric's shadow of the activity.
 */
package unnamed

import android.Manifest
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The app's start: home, a new document's capture session without the camera permission, back. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun store() = DocumentState(File(compose.activity.filesDir, "documents"))

    @Test
    fun startsOnHome() {
        compose.onNodeWithText("Documents").assertExists()
        compose.onNodeWithText("New document").assertExists()
    }

    @Test
    fun newDocumentOpensCaptureSessionAndBackReturnsHome() {
        compose.onNodeWithText("New document").performClick()
        compose.onNodeWithText("No camera permission").assertExists()
        compose.onNodeWithText("The camera is needed to scan pages.").assertExists()
        compose.onNodeWithText("Allow camera").assertExists()
        val request = shadowOf(compose.activity).lastRequestedPermission
        // The request is compared as a list, so exactly one permission, the camera, was asked for.
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        val documents = store().documents()
        assertEquals(listOf("Document"), documents.map { it.title })
        assertEquals(0, documents[0].pageIds.size)

        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("New document").assertExists()
        compose.onNodeWithText("Document").assertExists()
        // Only a document with another title fails this check. The empty "Document" made above may
        // stay, as the home list checked on the line before shows.
        assertNull(store().documents().firstOrNull { it.title != "Document" })
    }
}
