// Stand-in for foundation's transformable modifier element: a = state, b = canPan (zf1 -> Boolean),
// c = enabled; it hands on to the real Modifier.transformable.
package unnamed

import androidx.compose.foundation.gestures.transformable
import androidx.compose.ui.Modifier

class yh2 : Modifier {
    lateinit var a: f60
    lateinit var b: OneArgFunction
    var c: Boolean = false

    /** Built on first use, after the caller has set the fields. */
    private val real: Modifier by lazy {
        Modifier.transformable(a, { offset -> b.invoke(zf1.a(offset.packedValue)) as Boolean }, false, c)
    }

    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R = real.foldIn(initial, operation)

    override fun <R> foldOut(initial: R, operation: (Modifier.Element, R) -> R): R = real.foldOut(initial, operation)

    override fun any(predicate: (Modifier.Element) -> Boolean): Boolean = real.any(predicate)

    override fun all(predicate: (Modifier.Element) -> Boolean): Boolean = real.all(predicate)
}
