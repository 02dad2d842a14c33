package unnamed

import android.graphics.Bitmap
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File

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

/** The store the app opens at its start. */
fun appStore() = DocumentState(File(ApplicationProvider.getApplicationContext<Context>().filesDir, "documents"))

/** A document whose pages are plain photos of the given colours. */
fun DocumentState.documentOf(title: String, vararg colours: Int): DocumentInfo {
    var document = createDocument(title)
    for (colour in colours) {
        document = addPage(document.id, Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }, null, 0)
    }
    return document
}

/** Points the stand-in camera at a white sheet on a dark grey table. */
fun showCameraASheet() {
    val scene = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
    Canvas(scene).drawRect(60f, 80f, 240f, 320f, Paint().apply { color = Color.WHITE })
    val file = File.createTempFile("scene", ".png")
    file.outputStream().use { scene.compress(Bitmap.CompressFormat.PNG, 100, it) }
    System.setProperty("camera.scene", file.path)
}
