package unnamed

import kotlinx.coroutines.CoroutineScope

/** Kind 8: reports the pager's current page to onPageChanged (the effect is keyed on that page). */
class PageChangeEffect(
    private val onPageChanged: OneArgFunction,
    private val pagerState: DefaultPagerState,
    continuation: Any?,
    kind: Int,
) : EffectBody() {
    override suspend fun run(scope: CoroutineScope) {
        onPageChanged.invoke(pagerState.currentPage)
    }
}
