/*
 * Restart blocks for the document screens. Each block holds the arguments of one call and, when
 * the composition invokes it, calls that function again with changed bit 1 set.
 */
package unnamed

import androidx.compose.ui.Modifier

/** Restart block of renderDocumentScreen. */
class DocumentScreenRestart(private val kind: Int) : TwoArgFunction {
    @JvmField var first: DocumentState? = null

    /**
     * Every stored field is read with !!, so each must be set before the block is invoked.
     */
    override fun invoke(composer: Any?, force: Any?): Any? {
        DocumentScreens.renderDocumentScreen(first!!, composer as Composer, 1)
        return Unit
    }
}

/** Restart block of renderMessageCard. */
class MessageCardRestart(private val kind: Int) : TwoArgFunction {
    @JvmField var first: String? = null
    @JvmField var second: NoArgFunction? = null

    override fun invoke(composer: Any?, force: Any?): Any? {
        DocumentScreens.renderMessageCard(first!!, second!!, composer as Composer, 1)
        return Unit
    }
}

/** Restart blocks of renderDocumentEditor, one kind for each of its returns. */
class DocumentEditorRestart(private val kind: Int) : TwoArgFunction {
    @JvmField var first: DocumentState? = null
    @JvmField var second: String? = null
    @JvmField var third: NoArgFunction? = null
    @JvmField var fourth: NoArgFunction? = null
    @JvmField var fifth: OneArgFunction? = null

    override fun invoke(composer: Any?, force: Any?): Any? {
        DocumentScreens.renderDocumentEditor(first!!, second!!, third!!, fourth!!, fifth!!, composer as Composer, 1)
        return Unit
    }
}

/** Restart block of renderThumbnail; it keeps the caller's changed and defaults bits. */
class ThumbnailRestart : TwoArgFunction {
    @JvmField var first: DocumentState? = null
    @JvmField var second: DocumentInfo? = null
    @JvmField var third: String? = null
    @JvmField var fourth: Modifier? = null
    /**
     * The Int argument, changed and defaults are stored narrowed to Byte, Short and Byte. toInt
     * gives them back unchanged only while they fit those ranges.
     */
    @JvmField var fifth: Byte = 0
    @JvmField var sixth: Short = 0
    @JvmField var seventh: Byte = 0

    override fun invoke(composer: Any?, force: Any?): Any? {
        // The caller's changed bits come back with bit 1 added, and the defaults pass through as
        // stored.
        DocumentScreens.renderThumbnail(first!!, second!!, third!!, fourth!!, fifth.toInt(), composer as Composer, sixth.toInt() or 1, seventh.toInt())
        return Unit
    }
}
