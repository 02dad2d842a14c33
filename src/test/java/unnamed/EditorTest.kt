/*
 * Robolectric UI tests for the document editor. Each test seeds documents into the on-disk store
 * through appStore before it launches MainActivity with ActivityScenario. It then checks node
 * bounds from the Compose test rule, drawn pixels, and the page order the store holds. Every test
 * assigns scenario, either through open or directly, because close in @After closes it and also
 * clears the camera.scene property that showCameraASheet sets.
 */
package unnamed

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The editor: page grid, add page, drag to reorder, title field, status line and buttons. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {
    /**
     * The rule launches no activity of its own, so its finders work on whatever the
     * ActivityScenario below puts on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Every test must assign this before it ends, or close() fails on the uninitialised lateinit.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Writes through a fresh DocumentState over the same folder the app reads. It adds one solid
     * 300x400 page per colour, in the given order.
     */
    private fun document(title: String, vararg colours: Int) = appStore().documentOf(title, *colours)

    /**
     * Launches the home screen and taps the row with that title, so the document must be seeded
     * before this call.
     */
    private fun open(title: String) {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText(title).performClick()
    }

    /**
     * Fails the test with a timeout if no node with the text appears within 15 seconds. Callers
     * wait here before reading bounds, since nodes can appear only after loading.
     */
    private fun show(text: String) = compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * fetchSemanticsNode needs exactly one match, so the text must be unique on screen when this
     * is called.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot

    @After
    fun close() {
        // Without this, a scene set by one test would still feed the camera in the next.
        System.clearProperty("camera.scene")
        scenario.close()
    }

    @Test
    fun gridShowsThePagesInOrderAndTheAddTileAddsOneLast() {
        val letter = document("Letter", Color.RED, Color.BLUE)
        open("Letter")
        show("+")
        // Tiles run left to right in page order, with the "+" tile after the last page.
        assertTrue(top("1").left < top("2").left)
        assertTrue(top("2").left < top("+").left)

        // Both the scene and the permission must be in place before "+" opens the camera.
        showCameraASheet()
        scenario.onActivity { shadowOf(it.application).grantPermissions(Manifest.permission.CAMERA) }
        compose.onNodeWithText("+").performClick()
        // The label counts the two existing pages plus the captured one.
        show("Done (3)")
        compose.onNodeWithText("Done (3)").performClick()
        show("3")
        val pages = appStore().findDocument(letter.id)!!.pageIds
        // The original page ids stay first and in their order, so the new page was appended.
        assertEquals(letter.pageIds, pages.take(2))
        assertTrue(top("2").left < top("3").left)
    }

    @Test
    fun longPressDragMovesThePageUnderTheFingerMarksOnlyItAndTheOrderIsKept() {
        val letter = document("Letter", Color.RED, Color.GREEN, Color.BLUE)
        open("Letter")
        show("3")
        // Bounds are taken before the drag, while the tiles are still in their first slots.
        val second = top("2")
        val third = top("3")
        compose.onNodeWithText("3").performTouchInput {
            down(center)
            // Holding for a second turns the press into a long press before any movement.
            advanceEventTime(1_000)
            // Left in small steps until the finger rests 8 px inside page 2's right edge.
            val step = (second.right - 8f - third.center.x) / 10
            repeat(10) { moveBy(Offset(step, 0f)) }
        }
        compose.waitForIdle()
        // Pages 2 and 3 swap places, and page 1 stays first.
        val moved = listOf(letter.pageIds[0], letter.pageIds[2], letter.pageIds[1])
        // Checked before up(), so the store already has the new order while the finger is still
        // down.
        assertEquals(moved, appStore().findDocument(letter.id)!!.pageIds)
        // While the finger is down only the dragged page, now second, has the accent edge.
        val accent = 0xFFECD18A.toInt()
        // Samples one pixel inside the left edge of the second slot, where the dragged page now
        // sits.
        assertEquals(accent, scenario.pixel(Offset(second.left + 1, second.center.y)))
        // Page 1's left edge, at the same height, must not carry the accent.
        assertNotEquals(accent, scenario.pixel(Offset(top("1").left, second.center.y)))
        compose.onNodeWithText("3").performTouchInput { up() }
        // The order must survive the activity being rebuilt.
        scenario.recreate()
        assertEquals(moved, appStore().findDocument(letter.id)!!.pageIds)
    }

    @Test
    fun titleStatusAndButtons() {
        document("Empty")
        open("Empty")
        show("Title")
        compose.onNodeWithText("Long-press a page to move it").assertExists()
        // With no pages, Export and Save are disabled, but Done stays enabled.
        compose.onNodeWithText("Export").assertIsNotEnabled()
        compose.onNodeWithText("Save").assertIsNotEnabled()
        compose.onNodeWithText("Done").assertIsEnabled()
        // One match is the top bar and the other is the editable title field.
        assertEquals(2, compose.onAllNodesWithText("Empty").fetchSemanticsNodes().size)
        // Index 1 is the title field.
        compose.onAllNodesWithText("Empty")[1].performTextReplacement("Tax return")
        show("Tax return")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Seeded while the home list is showing, so recreate() is needed for the list to pick it
        // up.
        document("Pages", Color.RED)
        scenario.recreate()
        compose.onNodeWithText("Pages").performClick()
        // With one page, Export and Save become enabled.
        compose.onNodeWithText("Export").assertIsEnabled()
        compose.onNodeWithText("Save").assertIsEnabled()
    }

    @Test
    fun aDocumentThatIsGoneLeavesTheEditorAtOnce() {
        val gone = document("Gone", Color.RED)
        // Launches without opening anything, so the row for "Gone" is on screen when the document
        // is deleted underneath it.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        show("Gone")
        appStore().deleteDocument(gone.id)
        compose.onNodeWithText("Gone").performClick()
        // Tapping the stale row goes straight back to the home screen instead of staying in an
        // editor.
        show("New document")
        compose.onNodeWithText("Gone").assertDoesNotExist()
    }
}
