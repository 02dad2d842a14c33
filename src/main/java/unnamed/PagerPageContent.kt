package unnamed

/**
 * The pager's page content as a lowered composable lambda (scope, page, real composer, changed):
 * the zoomable preview of that page of the document in [second], from the store in [first].
 */
class PagerPageContent : (Any?, Any?, Any?, Any?) -> Any? {
    var first: Any? = null
    var second: Any? = null

    override fun invoke(scope: Any?, page: Any?, realComposer: Any?, changed: Any?): Any? {
        val document = second as DocumentInfo
        DocumentScreens.renderImagePreview(
            first as DocumentState,
            document,
            document.pageIds[page as Int],
            Composer(realComposer as androidx.compose.runtime.Composer),
            UNKNOWN_STORE,
        )
        return Unit
    }
}
