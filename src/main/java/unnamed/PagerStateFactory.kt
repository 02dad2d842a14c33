package unnamed

/** Kind 0: a new pager state at page [first], its page count from the provider in [second]. */
class PagerStateFactory(kind: Int) : NoArgFunction {
    var first: Any? = null
    var second: Any? = null

    override fun invoke(): Any? = DefaultPagerState(first as Int, 0.0f, second as NoArgFunction)
}
