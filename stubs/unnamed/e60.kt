// Stand-in for foundation's default TransformScope: transformBy hands the change to the
// transformable state's callback, with the pan boxed as zf1.
package unnamed

import androidx.compose.foundation.gestures.TransformScope
import androidx.compose.ui.geometry.Offset

class e60 : TransformScope {
    lateinit var a: f60

    override fun transformBy(zoomChange: Float, panChange: Offset, rotationChange: Float) {
        a.a.invoke(zoomChange, zf1.a(panChange.packedValue), rotationChange)
    }
}
