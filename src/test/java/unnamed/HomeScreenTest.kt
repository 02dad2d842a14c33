/*
 * UI tests for the home list. They cover newest-first order, page counts and thumbnails, opening
 * the editor, leaving capture without pages, and Done with its Undo. Documents are seeded into the
 * same documents folder the app reads. The test then checks the list, pixels and files on disk,
 * recreating the activity where a result should show only after a restart.
 */
package unnamed

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The home list, opening documents, leaving the capture session and finishing with Undo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The same folder appStore points the store at, checked directly for the deleted document
     * folder.
     */
    private val root = File(ApplicationProvider.getApplicationContext<android.content.Context>().filesDir, "documents")

    /**
     * Assigned by start() or launch in every test, since close() uses it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun document(title: String, pages: Int): DocumentInfo {
        // Each page is a solid red photo, and a count of 0 gives a document with no pages.
        val document = appStore().documentOf(title, *IntArray(pages) { Color.RED })
        // A short pause so each seeded document is strictly newer than the one before it.
        Thread.sleep(5)
        return document
    }

    private fun start() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun show(text: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @After
    fun close() {
        // Clears the scene that the capture test sets, so it cannot reach later tests.
        System.clearProperty("camera.scene")
        scenario.close()
    }

    @Test
    fun listShowsNewestFirstWithThumbnailsAndOpensTheEditor() {
        // Empty is created last, so it must be listed above Letter.
        document("Letter", 2)
        document("Empty", 0)
        start()
        show("Letter")
        val letter = compose.onNodeWithText("Letter").fetchSemanticsNode().boundsInRoot
        assertTrue(compose.onNodeWithText("Empty").fetchSemanticsNode().boundsInRoot.top < letter.top)
        // Each row shows its page count as text: 2 for Letter and 0 for Empty.
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithText("0").assertExists()
        // The row's thumbnail, at its start, shows page 1: red.
        compose.waitUntil(5_000) {
            // The pixel is taken 40 px in from the row's left edge, at its vertical centre, where
            // the thumbnail is drawn.
            val pixel = scenario.pixel(Offset(letter.left + 40, letter.center.y))
            // Red above 220 with green below 30 means page 1's red photo, not a placeholder. The
            // check repeats until the thumbnail has loaded.
            Color.red(pixel) > 220 && Color.green(pixel) < 30
        }

        compose.onNodeWithText("Empty").performClick()
        show("Long-press a page to move it")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Letter").performClick()
        show("Long-press a page to move it")
        // The top bar and the title field.
        assertEquals(2, compose.onAllNodesWithText("Letter").fetchSemanticsNodes().size)

        // After the rebuild, both rows are read back from disk.
        scenario.recreate()
        show("Letter")
        compose.onNodeWithText("Empty").assertExists()
    }

    @Test
    fun captureBackDropsAnEmptyDocumentAndDoneOpensTheEditor() {
        start()
        compose.onNodeWithText("New document").performClick()
        // Leaves capture before any page is taken.
        compose.onNodeWithText("‹").performClick()
        show("New document")
        // A document left without pages is not kept in the store.
        assertEquals(0, appStore().documents().size)

        // The scene and the camera permission must both be in place before capture starts.
        showCameraASheet()
        scenario.onActivity { shadowOf(it.application).grantPermissions(Manifest.permission.CAMERA) }
        compose.onNodeWithText("New document").performClick()
        show("Done (1)")
        compose.onNodeWithText("Done (1)").performClick()
        show("Long-press a page to move it")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // A document made by capture appears on the home list under the title "Document".
        show("Document")
        // Its row shows a page count of 1.
        compose.onNodeWithText("1").assertExists()
    }

    @Test
    fun doneFinishesWithUndoAndTheFolderGoesAtTheNextStart() {
        val receipt = document("Receipt", 1)
        start()
        compose.onNodeWithText("Receipt").performClick()
        compose.onNodeWithText("Done").performClick()
        show("“Receipt” finished")
        // While the finish is pending, the row is hidden.
        compose.onNodeWithText("Receipt").assertDoesNotExist()
        compose.onNodeWithText("Undo").performClick()
        show("Receipt")
        compose.onNodeWithText("“Receipt” finished").assertDoesNotExist()

        compose.onNodeWithText("Receipt").performClick()
        compose.onNodeWithText("Done").performClick()
        show("“Receipt” finished")
        // Advancing the clock 5 seconds lets the message time out without Undo.
        compose.mainClock.advanceTimeBy(5_000)
        compose.onNodeWithText("“Receipt” finished").assertDoesNotExist()
        // Finishing leaves the folder on disk for now.
        assertTrue(File(root, receipt.id).isDirectory)
        scenario.recreate()
        show("New document")
        // The folder is deleted by the next start.
        assertFalse(File(root, receipt.id).exists())
    }
}
