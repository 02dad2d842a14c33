/*
 * UI tests for Save, Export and a page's Text action. Each test builds a document of pages with
 * printed text, optionally installs the package "plinth.voll" in Robolectric's package manager,
 * and then opens the editor. The written PDF is checked with the external pdfinfo and pdftotext
 * tools, which must be on the host's PATH. Intents the app starts are read back from the shadow
 * application.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.content.FileProvider
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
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

/** Save, Export and a page's Text: the PDF, the recognized words and what is sent to other apps. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Shadows are taken from this context to install the package and read started activities.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * A second DocumentState over the same folder the app uses, read after the UI acts to see what
     * it recorded.
     */
    private val store = appStore()

    /**
     * Assigned by open, which every test calls, so close() can rely on it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** A page of printed text, or a blank one. */
    private fun page(text: String?): Bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).apply {
        // The page is 900x600 white, with the text drawn at x 60 and baseline y 300 at size 80. A
        // null text leaves the page blank.
        eraseColor(Color.WHITE)
        if (text != null) Canvas(this).drawText(text, 60f, 300f, Paint().apply { textSize = 80f; isAntiAlias = true })
    }

    /**
     * The package must be installed before launch. Each addPage returns the updated DocumentInfo,
     * and the last one, which lists all pages, is returned. Pages get no crop points and rotation
     * 0.
     */
    private fun open(partner: Boolean, vararg texts: String?): DocumentInfo {
        if (partner) shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "plinth.voll" })
        var document = store.createDocument("Letter")
        for (text in texts) document = store.addPage(document.id, page(text), null, 0)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Letter").performClick()
        return document
    }

    /**
     * The 30-second limit leaves room for saving and text recognition.
     */
    private fun show(text: String) = compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Parses the uri the store recorded for the document and opens its path as a file.
     */
    private fun pdf(document: DocumentInfo) = File(Uri.parse(store.findDocument(document.id)!!.uri).path!!)

    /**
     * Merges stderr into stdout so tool errors appear in the text the assertions read.
     */
    private fun poppler(vararg command: String): String =
        ProcessBuilder(*command).redirectErrorStream(true).start().inputStream.bufferedReader().readText()

    /**
     * Pops the oldest intent recorded as started, so each call moves on to the next one.
     */
    private fun sent(): Intent = shadowOf(app).nextStartedActivity

    /** FileProvider keeps the roots it read, here each test's own files folder, for good. */
    @Before
    fun forgetProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Runs after every test and closes the scenario that open launched.
     */
    @After
    fun close() = scenario.close()

    @Test
    fun saveWritesAndRecordsThePdfUnderTheTypedTitle() {
        val document = open(false, "INVOICE 2026", "PAID IN FULL")
        // Index 1 is the title field, not the top bar.
        compose.onAllNodesWithText("Letter")[1].performTextReplacement("Tax return")
        compose.onNodeWithText("Save").performClick()
        show("Saved")
        assertEquals("Tax return", store.findDocument(document.id)!!.title)
        // pdfinfo must report exactly 2 pages.
        assertTrue(poppler("pdfinfo", pdf(document).path).contains(Regex("Pages:\\s+2")))
        // Without the package installed, the PDF carries no text layer, so pdftotext finds no
        // printed word.
        assertFalse(poppler("pdftotext", pdf(document).path, "-").contains("INVOICE"))
        // Back on the home list, the row shows the saved title.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        show("Tax return")
    }

    @Test
    fun aMissingPageFailsSaveAndExport() {
        val document = open(false, "INVOICE 2026")
        // The store still lists the page, but its photo file is removed.
        File(store.documentDir(document.id), document.pages.values.single().fileName).delete()
        compose.onNodeWithText("Save").performClick()
        show("Saving failed")
        compose.onNodeWithText("Export").performClick()
        show("Export failed")
    }

    @Test
    fun exportSharesThePdfThroughAChooser() {
        val document = open(false, "INVOICE 2026")
        compose.onNodeWithText("Export").performClick()
        show("Saved")
        val chooser = sent()
        // The outer intent is a chooser that wraps the actual send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI under the unnamed.app.files authority, pointing at
        // documents/<id>/document.pdf.
        assertEquals("content://unnamed.app.files/documents/${document.id}/document.pdf", uri.toString())
        // The receiving app needs the read grant to open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun withThePartnerAppThePdfCarriesTheWordsAndGoesStraightToIt() {
        val document = open(true, "INVOICE 2026", "PAID IN FULL")
        compose.onNodeWithText("Export").performClick()
        show("Saved")
        // With the package present, the send intent targets it directly instead of going through a
        // chooser.
        assertEquals("plinth.voll", sent().`package`)
        val text = poppler("pdftotext", pdf(document).path, "-")
        // Passing the text as the message shows what pdftotext returned if the assertion fails.
        assertTrue(text, text.contains("INVOICE") && text.contains("PAID"))
    }

    @Test
    fun noAppToTakeTheDocument() {
        open(true, "INVOICE 2026")
        // Makes startActivity fail when no installed activity resolves the intent, as here, where
        // the package has no activities.
        shadowOf(app).checkActivities(true)
        compose.onNodeWithText("Export").performClick()
        show("No app can take the document")
    }

    @Test
    fun pageTextIsSentAndABlankPageHasNone() {
        // Page 2 is blank, for the no-text case below.
        open(true, "INVOICE 2026", null)
        compose.onNodeWithText("1").performClick()
        compose.onNodeWithText("Text").performClick()
        // Recognition runs asynchronously. peek waits for the intent without removing it, so
        // sent() can pop it afterwards.
        compose.waitUntil(30_000) { shadowOf(app).peekNextStartedActivity() != null }
        val send = sent()
        assertEquals("plinth.voll", send.`package`)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("INVOICE"))
        // Back in the editor, page 2's details are opened next.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("2").performClick()
        compose.onNodeWithText("Text").performClick()
        show("No text found")
    }
}
