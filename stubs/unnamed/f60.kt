// Stand-in for foundation's default TransformableState (what rememberTransformableState creates):
// a = callback (zoomChange, panChange as zf1, rotationChange), b = its scope, c = mutex,
// d = whether a transformation runs.
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.TransformScope
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.runtime.MutableState

class f60 : TransformableState {
    lateinit var a: ThreeArgFunction
    lateinit var b: e60
    lateinit var c: ld1
    lateinit var d: MutableState<Any?>

    override suspend fun transform(transformPriority: MutatePriority, block: suspend TransformScope.() -> Unit) {
        c.mutateWith(b, transformPriority) {
            d.value = true
            try {
                block()
            } finally {
                d.value = false
            }
        }
    }

    override val isTransformInProgress: Boolean
        get() = d.value as Boolean
}
