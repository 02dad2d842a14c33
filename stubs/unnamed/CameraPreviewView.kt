// Stand-in for the camera library's preview view and its helpers (no real camera exists here):
// the view shows the frames of the stand-in device (CameraProvider.kt), filled and centred.
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import java.util.concurrent.atomic.AtomicReference

class CameraPreviewView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    @JvmField var implementationMode: ImplementationMode = ImplementationMode.PERFORMANCE
    @JvmField var transform: PreviewTransform? = null
    @JvmField var useDisplayRotation: Boolean = false
    @JvmField var streamState: LiveValue? = null
    @JvmField var activeObserver: AtomicReference<Any?>? = null
    @JvmField var meteringFactory: MeteringPointFactory? = null
    @JvmField var layoutListener: LayoutListener? = null
    @JvmField var surfaceProvider: PreviewSurfaceProvider? = null
    @JvmField var displayListener: ViewCallback? = null
    @JvmField var flashOverlay: FlashOverlayView? = null

    /** The last frame the device delivered; drawn on the main thread. */
    private var frame: Bitmap? = null

    fun setScaleType(scaleType: ScaleType) {
        transform!!.scaleType = scaleType
        invalidate()
    }

    fun setImplementationMode(mode: ImplementationMode) {
        implementationMode = mode
    }

    /** Called on the main thread with a new frame of the preview stream. */
    fun showFrame(bitmap: Bitmap) {
        frame = bitmap
        streamState?.value = StreamState.STREAMING
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val bitmap = frame
        if (bitmap != null) {
            // Fill-centre: scale until the view is covered, crop the overflow evenly.
            val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            matrix.postTranslate((width - bitmap.width * scale) / 2f, (height - bitmap.height * scale) / 2f)
            canvas.drawBitmap(bitmap, matrix, null)
        }
        super.dispatchDraw(canvas)
    }
}

/** The white view the preview raises for a shutter flash. */
class FlashOverlayView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    View(context, attrs, defStyleAttr, defStyleRes)

enum class ImplementationMode(@JvmField val compatible: Boolean) {
    PERFORMANCE(false),
    COMPATIBLE(true),
}

enum class ScaleType(@JvmField val id: Int) {
    FILL_START(0),
    FILL_CENTER(1),
    FILL_END(2),
    FIT_START(3),
    FIT_CENTER(4),
    FIT_END(5),
}

class PreviewTransform {
    @JvmField var scaleType: ScaleType = ScaleType.FILL_CENTER
}

enum class StreamState {
    IDLE,
    STREAMING,
}

/** An observable value reduced to its current value. */
class LiveValue(@JvmField @Volatile var value: Any?)

class MeteringPointFactory {
    @JvmField var bounds: Rect? = null
    @JvmField var transform: PreviewTransform? = null
}

/** The preview's layout-change listener (kind 1). */
class LayoutListener(@JvmField val kind: Int) {
    @JvmField var view: CameraPreviewView? = null
}

/** The preview's display listener (kind 15). */
class ViewCallback(@JvmField val kind: Int) {
    @JvmField var view: CameraPreviewView? = null
}

/** The preview's pinch-to-zoom callback (kind 19). */
class GestureCallback(@JvmField val kind: Int)

class GestureListener(@JvmField val callback: GestureCallback) : GestureDetector.SimpleOnGestureListener()

/** Where a preview use case hands its frames: the preview view, on the main thread. */
class PreviewSurfaceProvider {
    @JvmField var view: CameraPreviewView? = null

    fun show(frame: Bitmap) {
        val target = view ?: return
        target.post { target.showFrame(frame) }
    }
}
