/*
 * Drives the app through MainActivity under Robolectric. Each test starts a capture from the home
 * screen, with the camera's picture chosen through the camera.scene property. The tests check the
 * screen texts, the stored document, the camera's focus actions and torch, and the saved toggles.
 * Helpers draw the scene, wait for texts, and open the same document folder and preferences the
 * app uses. The scene property is cleared after each test.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The capture session with the stand-in camera looking at pictures made here. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CaptureSessionTest {
    /**
     * Launches MainActivity for each test; compose.activity is that activity.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** The sheet's corners in the 600 x 800 scene, normalized TL, TR, BR, BL. */
    private val sheet = floatArrayOf(0.2f, 0.15f, 0.85f, 0.2f, 0.8f, 0.9f, 0.15f, 0.85f)

    /**
     * Draws a dark 600 × 800 picture, adding the sheet as a light filled polygon when asked, and
     * saves it as PNG. The returned path is what camera.scene is set to.
     */
    private fun scene(withSheet: Boolean): String {
        val picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(picture)
        canvas.drawColor(Color.rgb(40, 45, 50))
        if (withSheet) {
            val path = Path()
            path.moveTo(sheet[0] * 600, sheet[1] * 800)
            for (i in 2 until 8 step 2) path.lineTo(sheet[i] * 600, sheet[i + 1] * 800)
            path.close()
            canvas.drawPath(path, Paint().apply { color = Color.rgb(235, 235, 225) })
        }
        val file = File.createTempFile("scene", ".png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /**
     * Waits up to 15 seconds for any node with the text; the test fails if none appears.
     */
    private fun show(text: String) = compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun store() = DocumentState(File(compose.activity.filesDir, "documents"))

    private fun preferences() = compose.activity.getSharedPreferences("aufnahme", 0)

    /**
     * Finds the capture control by the label of its click action.
     */
    private val captureButton = SemanticsMatcher("capture") { it.config.getOrNull(SemanticsActions.OnClick)?.label == "Capture" }

    /**
     * Sets the scene and grants the camera before opening a new document, so the capture screen
     * starts with permission.
     */
    private fun startGranted(withSheet: Boolean) {
        System.setProperty("camera.scene", scene(withSheet))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        compose.onNodeWithText("New document").performClick()
    }

    @After
    fun clearScene() {
        System.clearProperty("camera.scene")
    }

    @Test
    fun permissionDeniedThenGrantedBindsTheCamera() {
        compose.onNodeWithText("New document").performClick()
        show("No camera permission")
        val first = shadowOf(compose.activity).lastRequestedPermission
        // Denying keeps the message and its explanation, and Allow camera must then make a new
        // request rather than reuse the first.
        compose.activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        show("No camera permission")
        compose.onNodeWithText("The camera is needed to scan pages.").assertExists()
        compose.onNodeWithText("Allow camera").performClick()
        assertNotSame(first, shadowOf(compose.activity).lastRequestedPermission)
        // Granted in the system's dialog: the next ask gets the answer at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        compose.onNodeWithText("Allow camera").performClick()
        show("Looking for a sheet…")
        compose.onNodeWithText("Allow camera").assertDoesNotExist()
        assertTrue(CameraProvider.lastCamera != null)
    }

    @Test
    fun autoCaptureTakesEachNewStillSheetOnce() {
        startGranted(withSheet = true)
        show("Done (1)")
        // The page's corners must match the drawn sheet within 0.03, and the photo must keep the
        // scene's full size.
        val document = store().documents()[0]
        val page = document.pages[document.pageIds[0]]!!
        for (i in 0 until 8) assertEquals(sheet[i], page.cropPoints!![i], 0.03f)
        val photo = BitmapFactory.decodeFile(File(store().documentDir(document.id), page.fileName).path)
        assertEquals(600 to 800, photo.width to photo.height)
        // The expected 0.5 and 0.525 are the means of the sheet's four x and four y values.
        val focus = CameraProvider.lastCamera!!.control.focusActions.single().afPoints[0]
        assertEquals(0.5f, focus.x, 0.03f)
        assertEquals(0.525f, focus.y, 0.03f)

        // A sheet still in view after 2.5 s is not taken again. Only after it leaves and returns
        // does a second page come.
        Thread.sleep(2500)
        compose.waitForIdle()
        compose.onNodeWithText("Done (1)").assertExists()
        System.setProperty("camera.scene", scene(withSheet = false))
        show("Looking for a sheet…")
        System.setProperty("camera.scene", scene(withSheet = true))
        show("Done (2)")
    }

    @Test
    fun autoOffWaitsForTheButtonAndTogglesAreKept() {
        startGranted(withSheet = true)
        // Both toggles flip and are written to preferences at once; each label names the current
        // state.
        compose.onNodeWithText("Auto on").performClick()
        compose.onNodeWithText("Light off").performClick()
        show("Tap the button to capture")
        assertFalse(preferences().getBoolean("vonSelbst", true))
        assertTrue(preferences().getBoolean("licht", false))
        compose.waitUntil(5_000) { CameraProvider.lastCamera!!.control.isTorchOn }
        // With auto off, two seconds with the sheet in view take no page.
        Thread.sleep(2000)
        compose.onNodeWithText("Done (0)").assertExists()

        // A double tap yields one page and one focus action.
        compose.onNode(captureButton).performTouchInput {
            click()
            click()
        }
        show("Done (1)")
        Thread.sleep(1000)
        compose.waitForIdle()
        compose.onNodeWithText("Done (1)").assertExists()
        assertEquals(1, CameraProvider.lastCamera!!.control.focusActions.size)
        // The screen redrawn while the shot runs keeps its guard: the second tap takes nothing.
        compose.onNode(captureButton).performClick()
        compose.onNodeWithText("Light on").performClick()
        compose.onNode(captureButton).performClick()
        show("Done (2)")
        Thread.sleep(1000)
        compose.waitForIdle()
        compose.onNodeWithText("Done (2)").assertExists()
        assertEquals(2, CameraProvider.lastCamera!!.control.focusActions.size)
        compose.onNodeWithText("Light off").performClick()

        // After recreation, the next session starts with Auto off and the torch on, so the saved
        // settings are read back.
        compose.activityRule.scenario.recreate()
        compose.onNodeWithText("New document").performClick()
        compose.onNodeWithText("Auto off").assertExists()
        compose.onNodeWithText("Light on").performClick()
        compose.waitUntil(5_000) { !CameraProvider.lastCamera!!.control.isTorchOn }
    }

    @Test
    fun aPageThatCannotBeStoredPausesAndTheNextCaptureWorks() {
        // Auto off is stored before the session starts, so no page is taken until the button is
        // pressed.
        preferences().edit().putBoolean("vonSelbst", false).commit()
        startGranted(withSheet = true)
        show("Tap the button to capture")
        val json = File(store().documentDir(store().documents()[0].id), "document.json")
        val saved = json.readText()
        // The document's file is replaced with text that is not a document while one capture runs.
        // It is then restored, so the next capture succeeds.
        json.writeText("not a document")
        compose.onNode(captureButton).performClick()
        show("Last page failed – capture again")
        json.writeText(saved)
        compose.onNode(captureButton).performClick()
        show("Done (1)")
    }
}
