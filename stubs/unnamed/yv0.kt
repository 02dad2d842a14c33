// Stand-in for the lowered rememberSaveable(inputs, saver, init) of
// androidx.compose.runtime.saveable: hands on to the real one.
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable

object yv0 {
    @JvmStatic
    fun f(inputs: Array<Any?>, saver: Saver<*, *>, init: NoArgFunction, composer: Composer, changed: Int): Any? {
        @Suppress("UNCHECKED_CAST")
        val realSaver = saver as Saver<Any, Any>
        var result: Any? = null
        val content: @Composable () -> Unit = {
            result = rememberSaveable(*inputs, saver = realSaver, init = { init.invoke()!! })
        }
        @Suppress("UNCHECKED_CAST")
        (content as (androidx.compose.runtime.Composer, Int) -> Unit).invoke(composer.delegate, 0)
        composer.refresh()
        return result
    }
}
