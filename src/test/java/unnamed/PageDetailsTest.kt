/*
 * UI tests for the page details screen. Each test seeds pages with a fixed crop quad and opens one
 * through the editor. It then drives the pager, pinch zoom, the cropper, Rotate and Delete.
 * Results are checked from the store, the photo files, and single pixels of the drawn screen,
 * reading the red channel as brightness on these black and white pages.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Page details: pager, zoom, crop, rotate, delete with Undo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageDetailsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Read after UI actions to see the crop points, page order and files the app stored.
     */
    private val store = appStore()

    /**
     * Assigned by details, which every test calls before close() runs.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Normalised corners (x, y), starting top left and going clockwise: x from 0.1 to 0.9 and y
     * from 0.2 to 0.8.
     */
    private val quad = floatArrayOf(0.1f, 0.2f, 0.9f, 0.2f, 0.9f, 0.8f, 0.1f, 0.8f)

    /** A white page with a black square in its middle, a quarter of its width. */
    private fun page(): Bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply {
        // The 300x400 page has a 76 px square from (112, 162) to (188, 238), centred on (150,
        // 200).
        eraseColor(Color.WHITE)
        Canvas(this).drawRect(112f, 162f, 188f, 238f, android.graphics.Paint())
    }

    /**
     * Seeds pages with the quad crop and rotation 0, opens the editor, and taps the tile labelled
     * page, which is "1" by default.
     */
    private fun details(pages: Int, page: String = "1", photo: () -> Bitmap = ::page): DocumentInfo {
        var document = store.createDocument("Letter")
        // photo() runs once per page, so each page gets its own bitmap.
        repeat(pages) { document = store.addPage(document.id, photo(), quad, 0) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Letter").performClick()
        compose.onNodeWithText(page).performClick()
        return document
    }

    private fun show(text: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Goes through the activity's back dispatcher, as a system back press would.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * Re-read on every call, so each assertion sees what the app has stored so far.
     */
    private fun current(document: DocumentInfo) = store.findDocument(document.id)!!

    @After
    fun close() = scenario.close()

    @Test
    fun pagerFollowsSwipesAndBackCloses() {
        details(3)
        // The pager shows the page's position out of the total.
        show("Page 1 of 3")
        compose.onNodeWithText("Swipe to see the other pages").assertExists()
        // All four actions are enabled while the page's photo exists.
        for (action in listOf("Crop", "Rotate", "Text", "Delete")) compose.onNodeWithText(action).assertIsEnabled()
        // Swiping left moves on to the next page.
        compose.onRoot().performTouchInput { swipeLeft() }
        show("Page 2 of 3")
        back()
        show("Long-press a page to move it")
        // Opening a later page directly starts the pager on it.
        compose.onNodeWithText("3").performClick()
        show("Page 3 of 3")
    }

    /** The middle of the page shown in the pager, between the title and the status line. */
    private fun previewCentre(): Offset {
        // Waits for "Page 1 of 1", so this only suits one-page documents.
        show("Page 1 of 1")
        val top = compose.onNodeWithText("Page 1 of 1").fetchSemanticsNode().boundsInRoot.bottom
        val bottom = compose.onNodeWithText("Swipe to see the other pages").fetchSemanticsNode().boundsInRoot.top
        // Takes the root's horizontal centre and a point midway between the title's bottom and the
        // status line's top.
        return Offset(compose.onRoot().fetchSemanticsNode().size.width / 2f, (top + bottom) / 2)
    }

    @Test
    fun pinchZoomsThePage() {
        details(1)
        val centre = previewCentre()
        // The page is cropped to the middle of its height: the square's edge is about a sixth of
        // the shown width from the centre.
        val probe = centre + Offset(compose.onRoot().fetchSemanticsNode().size.width * 0.15f, 0f)
        // Before zooming, the probe is white, and waiting for that also waits for the page to be
        // drawn.
        compose.waitUntil(5_000) { brightness(probe) > 200 }
        compose.onRoot().performTouchInput {
            // Each finger moves from 20 px to 120 px off the centre, so the gap grows from 40 px
            // to 240 px and the view zooms in about the centre.
            pinch(centre - Offset(20f, 0f), centre - Offset(120f, 0f), centre + Offset(20f, 0f), centre + Offset(120f, 0f))
        }
        compose.waitForIdle()
        // After the zoom, the square's black covers the probe.
        assertTrue(brightness(probe) < 60)
    }

    /**
     * On these grey and white pages the red channel is enough to measure brightness.
     */
    private fun brightness(at: Offset) = Color.red(scenario.pixel(at))

    /** Opens the cropper and, once the photo is there, drags the handle near the top left inwards. */
    private fun dragTopLeftCorner() {
        compose.onNodeWithText("Crop").performClick()
        show("Confirm")
        val size = compose.onRoot().fetchSemanticsNode().size
        // Waits until the photo is drawn at the point where the drag will start.
        compose.waitUntil(5_000) { brightness(Offset(size.width * 0.1f, size.height * 0.3f)) > 200 }
        // Drags from 0.1, 0.3 to 0.25, 0.4 of the screen, which is right and down, into the page.
        compose.onRoot().performTouchInput { swipe(Offset(width * 0.1f, height * 0.3f), Offset(width * 0.25f, height * 0.4f)) }
    }

    @Test
    fun cropStoresTheDraggedCornerAndCancelKeepsTheOld() {
        val document = details(1)
        dragTopLeftCorner()
        // Cancel must leave the stored crop unchanged.
        compose.onNodeWithText("Cancel").performClick()
        show("Page 1 of 1")
        // An exact match, with a tolerance of 0.
        assertArrayEquals(quad, current(document).pages.values.single().cropPoints, 0f)

        dragTopLeftCorner()
        compose.onNodeWithText("Confirm").performClick()
        show("Page 1 of 1")
        val cropped = current(document).pages.values.single().cropPoints!!
        // The first corner has moved right and down.
        assertTrue(cropped[0] > quad[0] && cropped[1] > quad[1])
        // The other three corners are unchanged, exactly.
        assertArrayEquals(quad.copyOfRange(2, 8), cropped.copyOfRange(2, 8), 0f)

        // Removes the page's photo while the store keeps the page.
        File(store.documentDir(document.id), current(document).pages.values.single().fileName).delete()
        back()
        compose.onNodeWithText("1").performClick()
        // Without a photo there is nothing to crop, so Crop is disabled.
        compose.onNodeWithText("Crop").assertIsNotEnabled()
    }

    @Test
    fun rotateTurnsThePhotoAndItsCornersAndShowsThem() {
        // A black band down the page's left side: turned clockwise, it runs along the top.
        val document = details(1) { page().apply { Canvas(this).drawRect(0f, 0f, 100f, 400f, android.graphics.Paint()) } }
        // The probe sits 0.4 of the root width to the left of the preview's centre, over the band
        // before the turn.
        val left = previewCentre() - Offset(compose.onRoot().fetchSemanticsNode().size.width * 0.4f, 0f)
        // Before the turn, the left side is dark.
        compose.waitUntil(5_000) { brightness(left) < 60 }
        compose.onNodeWithText("Rotate").performClick()
        // Rotating quad by 90 gives (0.2, 0.1), (0.8, 0.1), (0.8, 0.9), (0.2, 0.9). Its index 1
        // becomes 0.1 instead of 0.2, which shows the rotation has been stored.
        compose.waitUntil(5_000) { current(document).pages.values.single().cropPoints!![1] != quad[1] }
        val page = current(document).pages.values.single()
        // The stored corners equal what the public helper gives for 90 degrees.
        assertArrayEquals(CameraScreenKt.rotateCropPoints(quad, 90), page.cropPoints, 0f)
        val photo = BitmapFactory.decodeFile(File(store.documentDir(document.id), page.fileName).path)
        // The 300x400 photo is rewritten as 400x300.
        assertEquals(400 to 300, photo.width to photo.height)
        // The band now runs along the top, so the left side turns light.
        compose.waitUntil(5_000) { brightness(left) > 200 }
        // Rotating keeps the details screen open.
        compose.onNodeWithText("Page 1 of 1").assertExists()
    }

    @Test
    fun deleteOffersUndoAndTheLastPageClosesDetails() {
        val document = details(2)
        // Deletes page 1 of 2.
        compose.onNodeWithText("Delete").performClick()
        show("Page 1 of 1")
        // Only the second page id is left.
        assertEquals(listOf(document.pageIds[1]), current(document).pageIds)
        back()
        // The Undo message shows in the editor after going back.
        show("Page deleted")
        compose.onNodeWithText("Undo").performClick()
        show("2")
        // Undo puts the page back in its original place.
        assertEquals(document.pageIds, current(document).pageIds)
        compose.onNodeWithText("Page deleted").assertDoesNotExist()

        // Opens page 2 and deletes it, this time without Undo.
        compose.onNodeWithText("2").performClick()
        compose.onNodeWithText("Delete").performClick()
        back()
        show("Page deleted")
        // After 5 seconds the message times out and the deletion stands.
        compose.mainClock.advanceTimeBy(5_000)
        compose.onNodeWithText("Page deleted").assertDoesNotExist()
        compose.onNodeWithText("1").performClick()
        compose.onNodeWithText("Delete").performClick()
        // Deleting the only remaining page closes details and returns to the editor.
        show("Long-press a page to move it")
        assertTrue(current(document).pageIds.isEmpty())
        // The grid then has no page tiles.
        compose.onNodeWithText("1").assertDoesNotExist()
    }
}
