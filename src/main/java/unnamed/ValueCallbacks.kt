package unnamed

/**
 * Kind 6: page index -> the page id of the document in [first], the pager's page key.
 * Kind 7: offset -> whether panning is allowed, i.e. the scale in [first] is above 1.
 */
class ValueCallbacks(private val kind: Int) : OneArgFunction {
    var first: Any? = null

    override fun invoke(value: Any?): Any? = when (kind) {
        6 -> (first as DocumentInfo).pageIds[value as Int]
        else -> (first as MutableFloatState).floatValue > 1.0f
    }
}
