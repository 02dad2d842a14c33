// Stand-in for foundation's default TransformScope: transformBy hands the change to the
// transformable state's callback.
package unnamed

import androidx.compose.foundation.gestures.TransformScope
import androidx.compose.ui.geometry.Offset

class DefaultTransformScope : TransformScope {
    lateinit var state: DefaultTransformableState

    override fun transformBy(zoomChange: Float, panChange: Offset, rotationChange: Float) {
        state.onTransformation.invoke(zoomChange, panChange, rotationChange)
    }
}
