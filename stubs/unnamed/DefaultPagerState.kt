// Stand-in for foundation's default pager state (what rememberPagerState creates): a PagerState
// whose page count comes from a provider kept in a state, with its saver.
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver

class DefaultPagerState(
    currentPage: Int,
    currentPageOffsetFraction: Float,
    updatedPageCount: () -> Any?,
) : PagerState(currentPage, currentPageOffsetFraction) {
    /** The page-count provider; the screen puts the latest one here on every composition. */
    @JvmField val pageCountState: MutableState<() -> Any?> = mutableStateOf(updatedPageCount)

    override val pageCount: Int
        get() = pageCountState.value.invoke() as Int

    companion object {
        /** Saves the current page and offset; the count provider is put back by the screen. */
        @JvmField
        val SAVER: Saver<DefaultPagerState, *> = listSaver(
            save = { listOf(it.currentPage, it.currentPageOffsetFraction) },
            restore = { DefaultPagerState(it[0] as Int, it[1] as Float, { 0 }) },
        )
    }
}
