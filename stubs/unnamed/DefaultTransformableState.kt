// Stand-in for foundation's default TransformableState (what rememberTransformableState creates):
// the callback (zoomChange, panChange as Offset, rotationChange), its scope, the mutex and whether
// a transformation runs.
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.TransformScope
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.runtime.MutableState

class DefaultTransformableState : TransformableState {
    lateinit var onTransformation: ThreeArgFunction
    lateinit var transformScope: DefaultTransformScope
    lateinit var transformMutex: MutatorMutex
    lateinit var isTransformingState: MutableState<Any?>

    override suspend fun transform(transformPriority: MutatePriority, block: suspend TransformScope.() -> Unit) {
        transformMutex.mutateWith(transformScope, transformPriority) {
            isTransformingState.value = true
            try {
                block()
            } finally {
                isTransformingState.value = false
            }
        }
    }

    override val isTransformInProgress: Boolean
        get() = isTransformingState.value as Boolean
}
