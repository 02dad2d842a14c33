/*
 * Holds the editor screen's callbacks and effects. Each is a closure whose nullable or lateinit
 * fields the screen fills before it is invoked, and several classes use a kind number to serve
 * more than one callback. They read and write Compose MutableState values and call DocumentState
 * for cropping, page deletion and undo, rotation, reordering, text export, PDF export and saving.
 * Slow work runs in a launched coroutine through withContext(Dispatchers.IO). Handlers that keep a
 * busy flag set it to true before that work and back to false in finally, so the flag clears even
 * when the work throws.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

/** The text recognizer client the editor builds once. */
class RecognizerHolder {
    /**
     * Stays null until the editor builds the client. PageExportHandler dereferences it with !!,
     * and so does DocumentExportTask when hasPartnerApp is true, so those callers must run only
     * after it has been set.
     */
    @JvmField var recognizer: TextRecognizer? = null
}

/** The editor's document is gone: leave at once. */
class MissingDocumentEffect(private val onBack: NoArgFunction, continuation: Any?, private val kind: Int) : EffectBody() {
    override suspend fun run(scope: CoroutineScope) {
        // Runs the back callback as soon as the effect starts, so the screen is left without
        // waiting for input.
        onBack.invoke()
    }
}

/**
 * Loads a page bitmap off the main thread: the whole photo of a PageInfo for the cropper (3,
 * returned), or the cropped page of a page id as produceState's value (4).
 */
class PageBitmapLoader(
    private val stateManager: DocumentState,
    private val document: DocumentInfo,
    private val page: Any,
    continuation: Any?,
    private val kind: Int,
) : TwoArgFunction {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, continuation: Any?): Any? = startSuspend(continuation) {
        // Decoding happens on the IO dispatcher, and the bitmap comes back to the caller's
        // context.
        val bitmap = withContext(Dispatchers.IO) {
            // Kind 3 casts page to PageInfo and loads the full photo, while any other kind casts
            // it to a page id String. A page of the other type throws ClassCastException.
            if (kind == 3) stateManager.loadPhoto(document, page as PageInfo) else stateManager.loadPage(document, page as String)
        }
        // For kind 3 the bitmap is the suspend result, which BitmapLoadEffect reads through
        // callSuspend. Otherwise it is written into the produceState scope that
        // renderThumbnail-style callers observe.
        if (kind == 3) bitmap else (scope as ProduceStateScope<Any?>).value = bitmap
    }
}

/** Puts what a loader returns into the cropper's bitmap state. */
class BitmapLoadEffect(
    private val loadBitmap: TwoArgFunction,
    private val bitmapState: MutableState<Any?>,
    continuation: Any?,
    private val kind: Int,
) : EffectBody() {
    override suspend fun run(scope: CoroutineScope) {
        // Whatever the loader gives, including null when the photo cannot be loaded, becomes the
        // cropper's bitmap.
        bitmapState.value = loadBitmap.callSuspend(scope)
    }
}

/** Closes the cropper (6 back, 7 Cancel) or the page details (8). */
class DismissAction(private val kind: Int) : NoArgFunction {
    /**
     * Must be set before invoke, or the !! below throws.
     */
    @JvmField var first: MutableState<Any?>? = null

    override fun invoke(): Any? {
        // Writing null to the state closes whichever overlay is driven by it.
        first!!.value = null
        return Unit
    }
}

/** Sets the title text (3), the selected page (4) or the page to crop (5). */
class StateUpdater(private val kind: Int) : OneArgFunction {
    @JvmField var first: MutableState<Any?>? = null

    override fun invoke(value: Any?): Any? {
        // The value is stored exactly as passed, with no cast or check, so the caller must pass
        // the type that the state's readers expect.
        first!!.value = value
        return Unit
    }
}

/** The cropper's Confirm: the new quad is stored and the cropper closes. */
class CropConfirmHandler : OneArgFunction {
    @JvmField var first: CoroutineScope? = null
    @JvmField var second: MutableState<Any?>? = null
    @JvmField var third: DocumentState? = null
    @JvmField var fourth: DocumentInfo? = null
    @JvmField var fifth: PageInfo? = null
    @JvmField var sixth: String? = null
    @JvmField var seventh: MutableState<Any?>? = null
    @JvmField var eighth: MutableState<Any?>? = null

    override fun invoke(cropPoints: Any?): Any? {
        // The work is launched, so invoke returns at once and the confirm tap does not block the
        // UI.
        first!!.launch {
            second!!.value = true
            try {
                // setCropPoints runs on IO with the document id and the page id in sixth, and its
                // result replaces the document state in seventh. A cropPoints value that is not a
                // FloatArray throws here.
                seventh!!.value = withContext(Dispatchers.IO) { third!!.setCropPoints(fourth!!.id, sixth!!, cropPoints as FloatArray) }
                // Only reached when storing succeeds. If it throws, the cropper stays open and
                // finally still clears the busy flag.
                eighth!!.value = null
            } finally {
                second!!.value = false
            }
        }
        return Unit
    }
}

/** Page actions of the details: delete with undo (3) and rotate 90° clockwise (4). */
class PageEditHandlers(private val kind: Int) : OneArgFunction {
    @JvmField var first: Any? = null
    @JvmField var second: DocumentState? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null
    @JvmField var fifth: MutableState<Any?>? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(pageId: Any?): Any? {
        // Every kind expects a page id String.
        val id = pageId as String
        if (kind == 3) {
            val current = first as DocumentInfo
            // The fields mean different things per kind. For kind 3, first is the shown
            // DocumentInfo, third the document state, fourth the selected-page state and fifth the
            // deleted-page record.
            val document = second!!.removePage(current.id, id)
            // The index comes from the document before removal, so undo can put the page back
            // where it was. For example, pageIds [a, b, c] with b deleted records (1, "b"). An id
            // not in the list records -1.
            fifth!!.value = Pair(current.pageIds.indexOf(id), id)
            (third as MutableState<Any?>).value = document
            // Deleting the last page closes the details, because no page remains to show.
            if (document.pageIds.isEmpty()) (fourth as MutableState<Any?>).value = null
        } else {
            // For kind 4, first is the scope, third the DocumentInfo, fourth the document state
            // and fifth the busy flag.
            val current = third as DocumentInfo
            (first as CoroutineScope).launch {
                fifth!!.value = true
                try {
                    (fourth as MutableState<Any?>).value = withContext(Dispatchers.IO) { second!!.rotatePage(current.id, id) }
                } finally {
                    fifth!!.value = false
                }
            }
        }
        return Unit
    }
}

/** Undo of a deleted page: it goes back to its index. */
class DeletePageAction(private val kind: Int) : NoArgFunction {
    @JvmField var first: Int = 0
    @JvmField var second: DocumentState? = null
    @JvmField var third: DocumentInfo? = null
    @JvmField var fourth: String? = null
    @JvmField var fifth: MutableState<Any?>? = null
    @JvmField var sixth: MutableState<Any?>? = null

    override fun invoke(): Any? {
        // restorePage gets the recorded index and page id, so (1, "b") puts b back at index 1. Its
        // result becomes the shown document.
        fifth!!.value = second!!.restorePage(third!!.id, first, fourth!!)
        // Clearing the record hides the undo card.
        sixth!!.value = null
        return Unit
    }
}

/** The editor grid: each page's thumbnail with its number, then the tile that adds a page. */
class PageGridContent(private val kind: Int) : OneArgFunction {
    @JvmField var first: DocumentInfo? = null
    @JvmField var second: AppColorScheme? = null
    @JvmField var third: MutableState<Any?>? = null
    @JvmField var fourth: MutableState<Any?>? = null
    @JvmField var fifth: DocumentState? = null
    @JvmField var sixth: NoArgFunction? = null

    override fun invoke(scope: Any?): Any? {
        val document = first!!
        // A single PageTile instance serves every grid item, and it reads the document it was
        // given here.
        val tile = PageTile()
        tile.document = document
        tile.colorScheme = second!!
        tile.draggedPage = third!!
        tile.selectedPage = fourth!!
        tile.stateManager = fifth!!
        tile.onAddPage = sixth!!
        (scope as LazyGridScope).items(
            document.pageIds.size + 1,
            { if (it < document.pageIds.size) document.pageIds[it] else ADD_TILE },
            null,
            { null },
            composableLambda(1218410153, tile),
        )
        // The grid gets pageIds.size + 1 items, and the last one is the add tile. For example, 3
        // pages give 4 items, where index 3 has key "add" and indexes 0 to 2 use the page ids as
        // keys.
        return Unit
    }

    private companion object {
        const val ADD_TILE = "add"
    }
}

/** One tile of the editor grid: a page (tap opens its details) or, last, the add tile. */
class PageTile : (LazyGridItemScope, Int, androidx.compose.runtime.Composer, Int) -> Unit {
    lateinit var document: DocumentInfo
    lateinit var colorScheme: AppColorScheme
    lateinit var draggedPage: MutableState<Any?>
    lateinit var selectedPage: MutableState<Any?>
    lateinit var stateManager: DocumentState
    lateinit var onAddPage: NoArgFunction

    override fun invoke(itemScope: LazyGridItemScope, index: Int, realComposer: androidx.compose.runtime.Composer, changed: Int) {
        val composer = Composer(realComposer)
        // Adds 32 to the flags when the index changed since the last composition, and 16 when it
        // did not.
        val dirty = changed or (if (composer.changedInt(index)) 32 else 16)
        // The body runs again only when the flags show a change or the composer is not skipping.
        // Otherwise the group's previous output is kept.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x91) != 0x90)) {
            val shape = RoundedCornerShape(8.dp)
            // An index past the last page means this is the add tile.
            if (index < document.pageIds.size) {
                composer.startReplaceGroup(-1603383690)
                val pageId = document.pageIds[index]
                // The tile under a drag is marked. It gets a 3 dp primary border and a
                // primary-colored number.
                val marked = draggedPage.value == pageId
                val tileModifier = ModifierRoot.INSTANCE.fillMaxWidth().clip(shape)
                    .then(if (marked) ModifierRoot.INSTANCE.border(3.dp, Color(colorScheme.primary.toULong()), shape) else ModifierRoot.INSTANCE)
                    .clickable { selectedPage.value = index }
                LayoutNodes.begin(composer, Columns.measurePolicy(Arrangements.spacedBy(4.0f), Alignments.CENTER_HORIZONTALLY, composer, 54), tileModifier)
                DocumentScreens.renderThumbnail(stateManager, document, pageId, ModifierRoot.INSTANCE.fillMaxWidth(), 0, composer, UNKNOWN_STORE, 16)
                // Page numbers shown to the user start at 1, so index 0 is labeled "1".
                AppTheme.ThemedText((index + 1).toString(), null, TextStyles.SMALL, if (marked) colorScheme.primary else colorScheme.secondaryText, 1, composer, 0, 2)
                // The first end closes the column's layout node, and the second closes the replace
                // group opened above.
                composer.end(true)
                composer.end(false)
            } else {
                // The add tile uses its own group key, so switching between the two branches does
                // not reuse the other branch's slots.
                composer.startReplaceGroup(-1603383689)
                val addModifier = ModifierRoot.INSTANCE.fillMaxWidth().aspectRatio(0.7070707f).clip(shape)
                    .border(1.dp, Color(colorScheme.outline.toULong()), shape)
                    .clickable { onAddPage.invoke() }
                LayoutNodes.begin(composer, Boxes.measurePolicy(Alignments.CENTER, false), addModifier)
                AppTheme.ThemedText("+", null, TextStyles.LARGE, colorScheme.primary, 1, composer, 0, 2)
                composer.end(true)
                composer.end(false)
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/** Long-press drag over the grid: the page under the finger takes the dragged page's place, stored. */
class GridDragHandler : PointerInputEventHandler {
    @JvmField var gridState: LazyGridState? = null
    @JvmField var latestDocument: State<Any?>? = null
    @JvmField var draggedPage: MutableState<Any?>? = null
    @JvmField var stateManager: DocumentState? = null
    @JvmField var document: MutableState<Any?>? = null

    override suspend fun PointerInputScope.invoke() {
        // A drag only begins after a long press, so short taps still reach the tiles' clickable
        // handlers.
        detectDragGesturesAfterLongPress(
            onDragStart = { offset -> draggedPage!!.value = pageAt(offset)?.let { current().pageIds[it] } },
            onDragEnd = { draggedPage!!.value = null },
            onDragCancel = { draggedPage!!.value = null },
            onDrag = { change, _ ->
                val dragged = draggedPage!!.value as String?
                // The order as last stored: moves can come faster than the screen recomposes.
                val current = document!!.value as DocumentInfo
                val from = current.pageIds.indexOf(dragged)
                val to = pageAt(change.position)
                if (from >= 0 && to != null && to != from) {
                    // For example, dragging the page at index 0 over index 2 calls movePage(id, 0,
                    // 2). On the next event the dragged page is found at 2, so it is not moved
                    // again until the finger reaches another tile.
                    document!!.value = stateManager!!.movePage(current.id, from, to)
                }
            },
        )
    }

    /**
     * Reads the document as last recomposed. Drag start and the add-tile bound both use it.
     */
    private fun current() = latestDocument!!.value as DocumentInfo

    /**
     * The index of the page tile under [position], or null (the add tile is no page). Tile offsets
     * leave out the grid's 16 dp content padding, which the pointer's position includes.
     */
    private fun PointerInputScope.pageAt(position: Offset): Int? {
        // For example, a pointer at (20 dp, 20 dp) becomes (4 dp, 4 dp), which lies inside the
        // first tile's area.
        val offset = position - Offset(16.dp.toPx(), 16.dp.toPx())
        // Only visible items are searched, so a point over no tile, or over a tile scrolled out of
        // view, gives null.
        return gridState!!.layoutInfo.visibleItemsInfo.firstOrNull {
            offset.x >= it.offset.x && offset.x < it.offset.x + it.size.width &&
                offset.y >= it.offset.y && offset.y < it.offset.y + it.size.height
        }?.index?.takeIf { it < current().pageIds.size }
    }
}

/** Text of a page: recognized, then sent as plain text. */
class PageExportHandler : OneArgFunction {
    @JvmField var first: CoroutineScope? = null
    @JvmField var second: MutableState<Any?>? = null
    @JvmField var third: MutableState<Any?>? = null
    @JvmField var fourth: Boolean = false
    @JvmField var fifth: Context? = null
    @JvmField var sixth: DocumentInfo? = null
    @JvmField var seventh: DocumentState? = null
    @JvmField var eighth: RecognizerHolder? = null

    override fun invoke(pageId: Any?): Any? {
        first!!.launch {
            // The second field is the busy flag, and the third holds an error message id or null.
            second!!.value = true
            try {
                val text = withContext(Dispatchers.IO) {
                    val page = seventh!!.loadPage(sixth!!, pageId as String)
                    // A page that cannot be loaded becomes empty text. Recognized blocks are
                    // joined with single spaces, so "a" and "b" give "a b".
                    if (page == null) "" else eighth!!.recognizer!!.recognize(page).joinToString(" ") { it.text }
                }
                if (text.isBlank()) {
                    // Blank text, including a page that could not be loaded, shows the error
                    // message instead of sharing.
                    third!!.value = 2131624054
                } else {
                    third!!.value = null
                    // The fourth field decides whether the text goes straight to the partner
                    // package or through a chooser.
                    share(fifth!!, Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), fourth)
                }
            } catch (e: Exception) {
                // Any failure, including recognition throwing, shows the same message as blank
                // text.
                third!!.value = 2131624054
            } finally {
                second!!.value = false
            }
        }
        return Unit
    }
}

/** Sends to the partner app when it is installed, else through a chooser; false when no app takes it. */
private fun share(context: Context, send: Intent, toPartner: Boolean): Boolean {
    // With a package set, only that app can receive the intent. If it is absent, startActivity
    // throws ActivityNotFoundException.
    if (toPartner) send.setPackage(PARTNER_APP)
    return try {
        // The chooser has no title, and other exceptions from startActivity are not caught here.
        context.startActivity(if (toPartner) send else Intent.createChooser(send, null))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

private const val PARTNER_APP = "plinth.voll"

/** Export: the PDF, then shared to other apps. */
class DocumentExportHandler : NoArgFunction {
    @JvmField var first: CoroutineScope? = null
    @JvmField var second: MutableState<Any?>? = null
    @JvmField var third: DocumentState? = null
    @JvmField var fourth: DocumentInfo? = null
    @JvmField var fifth: Boolean = false
    @JvmField var sixth: RecognizerHolder? = null
    @JvmField var seventh: MutableState<Any?>? = null
    @JvmField var eighth: MutableState<Any?>? = null
    @JvmField var ninth: MutableState<Any?>? = null
    @JvmField var tenth: Context? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        first!!.launch {
            // exportDocument gets the busy state, the store, the document, the partner flag, the
            // recognizer and three states. A null result ends the coroutine, so nothing is shared.
            val uri = DocumentScreens.exportDocument(
                second as MutableState<Boolean>, third!!, fourth!!, fifth, sixth!!, seventh!!, eighth!!, ninth!!,
            ) ?: return@launch
            val context = tenth!!
            // The URI must have a file path. The authority string has to match a FileProvider
            // declared by the app, or getUriForFile throws.
            val pdf = FileProvider.getUriForFile(context, "unnamed.app.files", File(uri.path!!))
            val send = Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, pdf)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The message state tells the user whether some app accepted the PDF.
            ninth!!.value = if (share(context, send, fifth)) 2131624025 else 2131624024
        }
        return Unit
    }
}

/** Save: the PDF is written and recorded. */
class DocumentSaveHandler : NoArgFunction {
    @JvmField var first: CoroutineScope? = null
    @JvmField var second: DocumentState? = null
    @JvmField var third: Boolean = false
    @JvmField var fourth: MutableState<Any?>? = null
    @JvmField var fifth: DocumentInfo? = null
    @JvmField var sixth: RecognizerHolder? = null
    @JvmField var seventh: MutableState<Any?>? = null
    @JvmField var eighth: MutableState<Any?>? = null
    @JvmField var ninth: MutableState<Any?>? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        first!!.launch {
            val uri = DocumentScreens.exportDocument(
                fourth as MutableState<Boolean>, second!!, fifth!!, third, sixth!!, seventh!!, eighth!!, ninth!!,
            )
            // Saving shows the same success message as exporting. A null result shows the
            // save-failure message instead.
            ninth!!.value = if (uri != null) 2131624025 else 2131624023
        }
        return Unit
    }
}

/** Writes the document's PDF and records it; gives the updated document. */
class DocumentExportTask(
    private val stateManager: DocumentState,
    private val document: DocumentInfo,
    private val hasPartnerApp: Boolean,
    private val recognizer: RecognizerHolder,
    private val titleText: MutableState<Any?>,
    continuation: Any?,
) : suspend (CoroutineScope) -> Any? {
    /** Title from the field or the document's; the recognized words go in for the partner app. */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // titleText must hold a String. A blank or whitespace-only field falls back to the stored
        // title.
        val title = (titleText.value as String).trim().ifEmpty { document.title }
        val pdf = PdfWriter(title)
        for (pageId in document.pageIds) {
            // One missing page aborts the whole export before any file is written.
            val page = stateManager.loadPage(document, pageId) ?: throw IOException("Page $pageId is missing")
            // Words are recognized only when the partner flag is set, and each page then waits for
            // recognition.
            pdf.addPage(page, if (hasPartnerApp) recognizer.recognizer!!.recognize(page) else emptyList())
        }
        // Every export writes to the same file name in the document's folder, replacing the
        // previous PDF.
        val file = File(stateManager.documentDir(document.id), "document.pdf")
        pdf.write(file)
        // The title is stored only after the file is written, so a failed write leaves the old
        // title.
        stateManager.setTitle(document.id, title)
        // The document returned by recordPdf becomes this task's result.
        return stateManager.recordPdf(document.id, Uri.fromFile(file).toString())
    }
}

/** The details' four page actions: each calls its action with the page shown. */
class PageActions(private val kind: Int) : NoArgFunction {
    @JvmField var first: OneArgFunction? = null
    @JvmField var second: String? = null

    /**
     * Passes the stored page id to the chosen action and returns that action's result.
     */
    override fun invoke(): Any? = first!!.invoke(second)
}
