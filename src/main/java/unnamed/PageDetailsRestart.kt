/*
 * Stores the arguments of one renderDocumentDetails call and replays them when the composition
 * restarts that function.
 */
package unnamed

/** Kind 1: restarts renderDocumentDetails with the stored arguments. */
class PageDetailsRestart(kind: Int) : TwoArgFunction {
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null
    var fifth: Any? = null
    var sixth: Any? = null
    var seventh: Any? = null
    var eighth: Any? = null
    var ninth: Any? = null
    var tenth: Any? = null
    var eleventh: Any? = null

    /**
     * The slots are not in parameter order: the store is in fourth, the document in fifth and the
     * first Int in first. Changed is passed as 1.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        DocumentScreens.renderDocumentDetails(
            fourth as DocumentState,
            fifth as DocumentInfo,
            first as Int,
            second as Boolean,
            sixth as NoArgFunction,
            third as OneArgFunction,
            seventh as OneArgFunction,
            eighth as OneArgFunction,
            ninth as OneArgFunction,
            tenth as Int?,
            eleventh as OneArgFunction,
            composer as Composer,
            1,
        )
        return Unit
    }
}
