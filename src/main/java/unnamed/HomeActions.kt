package unnamed

import android.graphics.Bitmap
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
private fun Any?.asState() = this as MutableState<Any?>

/** Back on a screen other than home (0) and the editor's back (1): the list is read again, home shows. */
class NavigationActions(private val kind: Int) : NoArgFunction {
    @JvmField var first: DocumentState? = null
    @JvmField var second: MutableState<Any?>? = null
    @JvmField var third: MutableState<Any?>? = null

    override fun invoke(): Any? {
        // Kind 0 holds the screen in second and the list in third; kind 1 the other way round.
        val screen = if (kind == 0) second!! else third!!
        val documents = if (kind == 0) third!! else second!!
        documents.value = first!!.documents()
        screen.value = HomeScreen
        return Unit
    }
}

/** The home list's items (6) and the editor's Done (5: the document is finished, home shows its banner). */
class ScreenContent(private val kind: Int) : OneArgFunction {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null

    override fun invoke(argument: Any?): Any? {
        if (kind == 6) {
            val documents = first.asState().value as List<*>
            val item = DocumentListItem()
            item.documents = documents
            item.colorScheme = second as AppColorScheme
            item.screen = third.asState()
            item.stateManager = fourth as DocumentState
            (argument as LazyListScope).items(
                documents.size,
                { (documents[it] as DocumentInfo).id },
                { null },
                composableLambda(-1455224437, item),
            )
        } else {
            val document = argument as DocumentInfo
            val stateManager = first as DocumentState
            stateManager.finishDocument(document.id)
            second.asState().value = document
            third.asState().value = stateManager.documents()
            fourth.asState().value = HomeScreen
        }
        return Unit
    }
}

/** One row of the home list: the first page's thumbnail, the title and the page count; a tap opens the editor. */
class DocumentListItem : (LazyItemScope, Int, androidx.compose.runtime.Composer, Int) -> Unit {
    lateinit var documents: List<*>
    lateinit var colorScheme: AppColorScheme
    lateinit var screen: MutableState<Any?>
    lateinit var stateManager: DocumentState

    override fun invoke(itemScope: LazyItemScope, index: Int, realComposer: androidx.compose.runtime.Composer, changed: Int) {
        val composer = Composer(realComposer)
        val dirty = changed or (if (composer.changedInt(index)) 32 else 16)
        if (composer.shouldExecute(dirty and 1, (dirty and 0x91) != 0x90)) {
            val document = documents[index] as DocumentInfo
            val rowModifier = ModifierRoot.INSTANCE.fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color(colorScheme.surface.toULong()))
                .clickable { screen.value = EditorScreen(document.id) }
                .padding(12.dp)
            LayoutNodes.begin(composer, Rows.measurePolicy(Arrangements.spacedBy(14.0f), Alignments.CENTER_VERTICALLY, composer, 54), rowModifier)
            DocumentScreens.renderThumbnail(stateManager, document, document.pageIds.firstOrNull() ?: "", ModifierRoot.INSTANCE.width(56.dp), 0, composer, UNKNOWN_STORE, 16)
            LayoutNodes.begin(composer, Columns.measurePolicy(Arrangements.spacedBy(4.0f), Alignments.START, composer, 54), WeightModifier(1.0f))
            AppTheme.ThemedText(document.title, null, TextStyles.MEDIUM, colorScheme.onSurface, 1, composer, 0, 2)
            AppTheme.ThemedText(document.pageIds.size.toString(), null, TextStyles.SMALL, colorScheme.secondaryText, 1, composer, 0, 2)
            composer.end(true)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/** Undo on the finished banner: the document is back in the list and the banner hides. */
class DocumentBannerActions(private val kind: Int) : NoArgFunction {
    @JvmField var first: DocumentState? = null
    @JvmField var second: DocumentInfo? = null
    @JvmField var third: MutableState<Any?>? = null
    @JvmField var fourth: MutableState<Any?>? = null

    override fun invoke(): Any? {
        first!!.unfinishDocument(second!!.id)
        third!!.value = null
        fourth!!.value = first!!.documents()
        return Unit
    }
}

/** Clears a banner's state after a few seconds: the finished banner (1) and the deleted-page card (2). */
class StateResetEffect(private val state: MutableState<Any?>, continuation: Any?, private val kind: Int) : EffectBody() {
    override suspend fun run(scope: CoroutineScope) {
        delay(4000)
        state.value = null
    }
}

/** "New document": one titled with the default title, then its capture session. */
class CreateDocumentAction(private val kind: Int) : NoArgFunction {
    @JvmField var first: String? = null
    @JvmField var second: DocumentState? = null
    @JvmField var third: MutableState<Any?>? = null

    override fun invoke(): Any? {
        val document = second!!.createDocument(first!!)
        third!!.value = ImportScreen(document.id)
        return Unit
    }
}

/** A shot of the capture session: the page is stored off the main thread and counted. */
class ImportProgressHandler : ThreeArgFunction {
    @JvmField var first: CoroutineScope? = null
    @JvmField var second: MutableState<Any?>? = null
    @JvmField var third: DocumentState? = null
    @JvmField var fourth: ImportScreen? = null
    @JvmField var fifth: View? = null
    @JvmField var sixth: MutableState<Any?>? = null
    @JvmField var seventh: MutableIntState? = null
    @JvmField var eighth: MutableIntState? = null
    @JvmField var ninth: MutableIntState? = null

    override fun invoke(photo: Any?, cropPoints: Any?, rotation: Any?): Any? {
        first!!.launch {
            second!!.value = true
            try {
                val document = withContext(Dispatchers.IO) {
                    third!!.addPage(fourth!!.documentId, photo as Bitmap, cropPoints as FloatArray?, rotation as Int)
                }
                eighth!!.intValue++
                ninth!!.intValue = document.pageIds.size
                sixth!!.value = document
                fifth!!.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            } catch (e: Exception) {
                seventh!!.intValue++
            } finally {
                second!!.value = false
            }
        }
        return Unit
    }
}

/** Capture Done opens the editor (24), the editor's add tile opens the capture session (25), the editor's Done finishes (23). */
class ScreenCallbacks(private val kind: Int) : NoArgFunction {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null

    override fun invoke(): Any? {
        when (kind) {
            24 -> second.asState().value = EditorScreen((first as ImportScreen).documentId)
            25 -> second.asState().value = ImportScreen((first as EditorScreen).documentId)
            else -> (first as OneArgFunction).invoke(second)
        }
        return Unit
    }
}

/** Capture Back: a document still without pages is dropped and home shows; else its editor. */
class ImportFinishAction(private val kind: Int) : NoArgFunction {
    @JvmField var first: ImportScreen? = null
    @JvmField var second: DocumentState? = null
    @JvmField var third: MutableIntState? = null
    @JvmField var fourth: MutableState<Any?>? = null
    @JvmField var fifth: MutableState<Any?>? = null

    override fun invoke(): Any? {
        val documentId = first!!.documentId
        if (third!!.intValue == 0) {
            second!!.deleteDocument(documentId)
            fourth!!.value = HomeScreen
        } else {
            fourth!!.value = EditorScreen(documentId)
        }
        fifth!!.value = second!!.documents()
        return Unit
    }
}

/** Loads a thumbnail off the main thread, as the producer of renderThumbnail's state. */
class ThumbnailLoader(
    private val sampleSize: Int,
    private val stateManager: DocumentState,
    continuation: Any?,
    private val document: DocumentInfo,
    private val pageId: String,
) : EffectBody() {
    @Suppress("UNCHECKED_CAST")
    override suspend fun run(scope: CoroutineScope) {
        (scope as androidx.compose.runtime.ProduceStateScope<Any?>).value =
            withContext(Dispatchers.IO) { stateManager.loadPage(document, pageId, sampleSize) }
    }
}
