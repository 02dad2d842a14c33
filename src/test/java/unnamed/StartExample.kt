/*
 * The rule starts MainActivity before the test runs. The test then draws the decor view into an
 * ARGB_8888 bitmap the size of the window and saves it as a PNG. Finally it walks the unmerged
 * semantics tree from the root, collecting every Text value in order.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, with the host's part done: launches MainActivity under Robolectric with native
 * graphics, lets it settle, writes target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Composition and layout must finish first, because createBitmap rejects a zero width or
        // height and an unsettled screen would be drawn half built.
        compose.waitForIdle()
        val file = File("target/start.png")
        val window = compose.activity.window.decorView
        val picture = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(picture))
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window written to ${file.absolutePath}")
        println("Texts on screen:")
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
    }

    /**
     * The walk is pre-order: a node's own Text entries come first, then each child's in turn. For
     * example, a textless root with children "Documents" and "New document" yields exactly those
     * two strings.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap { texts(it) }
}
