// Stand-in for foundation's transformable modifier element: the state, canPan (Offset -> Boolean)
// and enabled; it hands on to the real Modifier.transformable.
package unnamed

import androidx.compose.foundation.gestures.transformable
import androidx.compose.ui.Modifier

class TransformableElement : Modifier {
    lateinit var state: DefaultTransformableState
    lateinit var canPan: OneArgFunction
    var enabled: Boolean = false

    /** Built on first use, after the caller has set the fields. */
    private val real: Modifier by lazy {
        Modifier.transformable(state, { offset -> canPan.invoke(offset) as Boolean }, false, enabled)
    }

    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R = real.foldIn(initial, operation)

    override fun <R> foldOut(initial: R, operation: (Modifier.Element, R) -> R): R = real.foldOut(initial, operation)

    override fun any(predicate: (Modifier.Element) -> Boolean): Boolean = real.any(predicate)

    override fun all(predicate: (Modifier.Element) -> Boolean): Boolean = real.all(predicate)
}
