// Stand-in for the lowered Modifier.graphicsLayer(...) with its defaults mask: bit i of
// defaultsMask set means parameter i (after the receiver) keeps its default.
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

object ow2 {
    /** [shadowElevation] is always defaulted by the caller. */
    @JvmStatic
    fun b(
        modifier: Modifier,
        scaleX: Float,
        scaleY: Float,
        alpha: Float,
        translationX: Float,
        translationY: Float,
        shadowElevation: Nothing?,
        defaultsMask: Int,
    ): Modifier = modifier.graphicsLayer(
        scaleX = if (defaultsMask and 1 != 0) 1.0f else scaleX,
        scaleY = if (defaultsMask and 2 != 0) 1.0f else scaleY,
        alpha = if (defaultsMask and 4 != 0) 1.0f else alpha,
        translationX = if (defaultsMask and 8 != 0) 0.0f else translationX,
        translationY = if (defaultsMask and 16 != 0) 0.0f else translationY,
    )
}
