package unnamed

/** Kind 26: the page count of the document in [first]. */
class PageCountProvider(kind: Int) : NoArgFunction {
    var first: Any? = null

    override fun invoke(): Any? = (first as DocumentInfo).pageIds.size
}
