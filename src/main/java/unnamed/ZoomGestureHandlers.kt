package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * Kind 3: the preview's transformation (zoomChange, panChange as Offset, rotationChange). The scale
 * in [first] stays within 1..5; the pan is added to the offset in [second] only while zoomed, and
 * the offset goes back to zero once the scale is 1 again.
 */
class ZoomGestureHandlers(kind: Int) : ThreeArgFunction {
    var first: Any? = null
    var second: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(zoomChange: Any?, panChange: Any?, rotationChange: Any?): Any? {
        val scale = first as MutableFloatState
        val offset = second as MutableState<Any?>
        val newScale = (scale.floatValue * (zoomChange as Float)).coerceIn(1.0f, 5.0f)
        scale.floatValue = newScale
        if (newScale > 1.0f) {
            val current = offset.value as Offset
            val pan = panChange as Offset
            offset.value = Offset(current.x + pan.x, current.y + pan.y)
        } else {
            offset.value = Offset(0L)
        }
        return Unit
    }
}
