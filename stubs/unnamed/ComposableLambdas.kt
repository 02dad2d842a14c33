// Stand-in for the runtime's rememberComposableLambda(key, tracked = true, block): turns a lowered
// lambda class into a real composable lambda, kept in the composition under key.
package unnamed

import androidx.compose.runtime.internal.composableLambda

object ComposableLambdas {
    @JvmStatic
    fun rememberComposableLambda(key: Int, lambda: Any, composer: Composer): Any {
        val result = composableLambda(composer.delegate, key, true, lambda)
        composer.refresh()
        return result
    }
}
