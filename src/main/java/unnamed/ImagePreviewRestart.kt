package unnamed

/** Kind 4: restarts renderImagePreview with the stored store, document and page id. */
class ImagePreviewRestart(kind: Int) : TwoArgFunction {
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    override fun invoke(composer: Any?, changed: Any?): Any? {
        DocumentScreens.renderImagePreview(first as DocumentState, second as DocumentInfo, third as String, composer as Composer, 1)
        return Unit
    }
}
