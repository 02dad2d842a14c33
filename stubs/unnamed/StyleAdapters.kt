// Stands in for Compose's colour, shape, text style, arrangement and alignment values as the
// lowered code reads them (colours as Color's packed Long value).
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ColorFactory {
    /** Color(0xAARRGGBB) as its packed value. */
    @JvmStatic
    fun argb(color: Long): Long = Color(color).value.toLong()
}

object Palette {
    @JvmField
    val BLACK: Long = Color.Black.value.toLong()

    /** A light frame colour. */
    @JvmField
    val LIGHT_GREY: Long = Color(0xFFF4F4F4).value.toLong()
}

object Shapes {
    @JvmField
    val RECTANGLE: Shape = RectangleShape
}

object CornerShapes {
    @JvmField
    val PILL: RoundedCornerShape = RoundedCornerShape(50)

    /** For cards. */
    @JvmField
    val CARD: RoundedCornerShape = RoundedCornerShape(12.dp)

    /** For page thumbnails. */
    @JvmField
    val THUMBNAIL: RoundedCornerShape = RoundedCornerShape(6.dp)
}

object CircleShapes {
    @JvmField
    val CIRCLE: RoundedCornerShape = CircleShape
}

object TextStyles {
    @JvmField
    val LARGE = TextStyle(fontSize = 28.sp)

    @JvmField
    val MEDIUM = TextStyle(fontSize = 16.sp)

    @JvmField
    val SMALL = TextStyle(fontSize = 13.sp)
}

object Arrangements {
    @JvmField
    val TOP: Arrangement.Vertical = Arrangement.Top

    @JvmField
    val START: Arrangement.Horizontal = Arrangement.Start

    @JvmField
    val CENTER: Arrangement.HorizontalOrVertical = Arrangement.Center

    @JvmField
    val SPACE_BETWEEN: Arrangement.HorizontalOrVertical = Arrangement.SpaceBetween

    @JvmStatic
    fun spacedBy(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)
}

object Alignments {
    @JvmField
    val START: Alignment.Horizontal = Alignment.Start

    @JvmField
    val TOP_START: Alignment = Alignment.TopStart

    @JvmField
    val CENTER: Alignment = Alignment.Center

    @JvmField
    val CENTER_HORIZONTALLY: Alignment.Horizontal = Alignment.CenterHorizontally

    @JvmField
    val CENTER_VERTICALLY: Alignment.Vertical = Alignment.CenterVertically
}
