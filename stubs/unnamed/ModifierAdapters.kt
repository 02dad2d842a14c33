// Stands in for the Compose modifier factories as the lowered code calls them (sizes, background,
// border, clip, padding with its default bits, clickable, aspect ratio, window insets padding):
// colours come as Color's packed Long, sizes as dp Floats.
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

object SizeModifiers {
    @JvmField
    val FILL_MAX_WIDTH: Modifier = Modifier.fillMaxWidth()

    @JvmField
    val FILL_MAX_SIZE: Modifier = Modifier.fillMaxSize()

    @JvmStatic
    fun size(size: Float): Modifier = Modifier.size(size.dp)
}

object Backgrounds {
    @JvmStatic
    fun background(modifier: Modifier, color: Long, shape: Shape): Modifier = modifier.background(Color(color.toULong()), shape)
}

object Borders {
    @JvmStatic
    fun border(modifier: Modifier, width: Float, color: Long, shape: Shape): Modifier = modifier.border(width.dp, Color(color.toULong()), shape)
}

object Clipping {
    @JvmStatic
    fun clip(modifier: Modifier, shape: Shape): Modifier = modifier.clip(shape)
}

object AspectRatios {
    @JvmStatic
    fun aspectRatio(modifier: Modifier, ratio: Float): Modifier = modifier.aspectRatio(ratio)
}

object Paddings {
    @JvmStatic
    fun paddingAll(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)

    /** padding(horizontal, vertical); bit 0 / bit 1 of [defaults] mean that one is defaulted (0). */
    @JvmStatic
    fun paddingSymmetric(modifier: Modifier, horizontal: Float, vertical: Float, defaults: Int): Modifier =
        modifier.padding(
            horizontal = if (defaults and 1 != 0) 0.dp else horizontal.dp,
            vertical = if (defaults and 2 != 0) 0.dp else vertical.dp,
        )

    /** padding(start, top) with end and bottom defaulted; bit 0 / bit 1 of [defaults] mean start / top is defaulted (0). */
    @JvmStatic
    fun paddingEdges(modifier: Modifier, start: Float, top: Float, defaults: Int): Modifier =
        modifier.padding(
            start = if (defaults and 1 != 0) 0.dp else start.dp,
            top = if (defaults and 2 != 0) 0.dp else top.dp,
        )

    @JvmStatic
    fun paddingBoth(modifier: Modifier, horizontal: Float, vertical: Float): Modifier = modifier.padding(horizontal.dp, vertical.dp)
}

object SystemBarPadding {
    @JvmStatic
    fun navigationBars(modifier: Modifier): Modifier = modifier.navigationBarsPadding()
}

object InsetsPadding {
    @JvmStatic
    fun windowInsetsPadding(modifier: Modifier, insets: WindowInsets): Modifier = modifier.windowInsetsPadding(insets)
}

/** A semantics role given by its index among Role's values (0 = Button, 2 = Switch, ...). */
class SemanticRole private constructor(val role: Role) {
    companion object {
        private val ROLES = listOf(Role.Button, Role.Checkbox, Role.Switch, Role.RadioButton, Role.Tab, Role.Image, Role.DropdownList, Role.ValuePicker, Role.Carousel)

        @JvmStatic
        fun of(index: Int): SemanticRole = SemanticRole(ROLES[index])
    }
}

object Clickables {
    /** clickable(enabled, onClickLabel, role, onClick); bits 0, 1, 2 of [defaults] mean enabled (true), label (null), role (null) are defaulted. */
    @JvmStatic
    fun clickable(modifier: Modifier, enabled: Boolean, label: String?, role: SemanticRole?, onClick: NoArgFunction, defaults: Int): Modifier =
        modifier.clickable(
            enabled = if (defaults and 1 != 0) true else enabled,
            onClickLabel = if (defaults and 2 != 0) null else label,
            role = if (defaults and 4 != 0) null else role?.role,
        ) { onClick() }
}
