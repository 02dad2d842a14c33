package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.test.core.app.ActivityScenario

/** The colour of one pixel of the app's content as it is drawn now, in the compose root's coordinates. */
fun ActivityScenario<MainActivity>.pixel(at: Offset): Int {
    var pixel = 0
    onActivity { activity ->
        val view = activity.findViewById<View>(android.R.id.content)!!
        val window = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        pixel = window.getPixel(at.x.toInt(), at.y.toInt())
    }
    return pixel
}
