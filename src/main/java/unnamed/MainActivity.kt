package unnamed

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import java.io.File

/** The start: opens the document store and shows the screens in the app's theme. */
class MainActivity : RegistryOwner() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = DocumentStatusContent(DocumentState(File(filesDir, "documents")))
        setContent { AppTheme.Theme(content, Composer(currentComposer), 0) }
    }
}

/** The themed content: the top-level screen switch over the store. */
class DocumentStatusContent(private val stateManager: DocumentState) : TwoArgFunction {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        DocumentScreens.renderDocumentScreen(stateManager, composer as Composer, UNKNOWN_STORE)
        return Unit
    }
}

/**
 * The changed bits a caller passes for the store as the screens' first parameter: "unknown", so
 * that a screen compares the store itself on every composition alike and reads its slots in the
 * same order each time.
 */
const val UNKNOWN_STORE = 8
