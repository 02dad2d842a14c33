package unnamed

/** What the top-level screen switch shows. */
sealed class Screen

object HomeScreen : Screen()

/** The capture session that adds pages to one document. */
data class ImportScreen(val documentId: String) : Screen()

data class EditorScreen(val documentId: String) : Screen()
