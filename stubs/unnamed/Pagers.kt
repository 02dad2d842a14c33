// Stand-in for the lowered HorizontalPager (androidx.compose.foundation.pager): hands on to the
// real HorizontalPager; the slots the call leaves null keep the library's defaults.
package unnamed

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier

object Pagers {
    /**
     * [pageContent] is the composable lambda from [ComposableLambdas.rememberComposableLambda]. The null slots are, in order,
     * contentPadding, pageSize, verticalAlignment, flingBehavior, pageNestedScrollConnection,
     * snapPosition and overscrollEffect.
     */
    @JvmStatic
    fun horizontalPager(
        state: PagerState,
        modifier: Modifier,
        contentPadding: Nothing?,
        pageSize: Nothing?,
        verticalAlignment: Nothing?,
        flingBehavior: Nothing?,
        reverseLayout: Boolean,
        key: OneArgFunction,
        pageNestedScrollConnection: Nothing?,
        snapPosition: Nothing?,
        overscrollEffect: Nothing?,
        pageContent: Any,
        composer: Composer,
        changed: Int,
    ) {
        // A checked cast to the lowered function type fails (the runtime reads the lambda's arity
        // as 2), so the page content calls it through ComposableLambda.
        val lowered = pageContent as ComposableLambda
        val content: @Composable () -> Unit = {
            HorizontalPager(
                state = state,
                modifier = modifier,
                reverseLayout = reverseLayout,
                key = { index -> key.invoke(index)!! },
                pageContent = { page -> lowered.invoke(this, page, currentComposer, 0) },
            )
        }
        @Suppress("UNCHECKED_CAST")
        (content as (androidx.compose.runtime.Composer, Int) -> Unit).invoke(composer.delegate, 0)
        composer.refresh()
    }
}
