// Stand-in for the camera library's use cases and their configuration (no real camera exists
// here): they are bound to the stand-in device in CameraProvider.kt, which feeds them.
package unnamed

import android.graphics.Bitmap
import android.util.Size
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** A key of a use case's configuration. */
class ConfigOption(@JvmField val name: String)

object CaptureOptions {
    @JvmField val CAPTURE_MODE = ConfigOption("captureMode")
}

object ResolutionOptions {
    @JvmField val RESOLUTION_SELECTOR = ConfigOption("resolutionSelector")
}

class UseCaseConfig {
    @JvmField val options = HashMap<ConfigOption, Any?>()

    fun insertOption(option: ConfigOption, value: Any?) {
        options[option] = value
    }
}

/** Builds a use case from its configuration; kind 2 builds the still-capture use case. */
class UseCaseBuilder(@JvmField val kind: Int) {
    @JvmField val config = UseCaseConfig()

    fun build(): ImageCaptureUseCase = ImageCaptureUseCase(config)
}

class ResolutionSelector {
    @JvmField var aspectRatioStrategy: SharedSingleton? = null
    @JvmField var resolutionStrategy: ResolutionStrategy? = null
}

class ResolutionStrategy(@JvmField val maxSize: Size)

abstract class UseCase {
    /** The camera this use case is bound to, or null. */
    @Volatile internal var camera: CameraHandle? = null
}

/** Still capture: the photo is the device's current picture. */
class ImageCaptureUseCase(@JvmField val config: UseCaseConfig) : UseCase() {
    /** Takes a photo; on [executor] it calls [onPhoto] with a new Bitmap and its rotation (0), or [onError]. */
    fun takePicture(executor: Executor, onPhoto: (Bitmap, Int) -> Unit, onError: (Exception) -> Unit) {
        val bound = camera
        executor.execute {
            if (bound == null) {
                onError(IllegalStateException("The capture use case is not bound to a camera"))
            } else {
                onPhoto(CameraScene.current().picture.copy(Bitmap.Config.ARGB_8888, false), 0)
            }
        }
    }
}

/** The live preview: frames go to [surfaceProvider]. */
class PreviewUseCase(@JvmField val surfaceProvider: PreviewSurfaceProvider) : UseCase()

/** Frame analysis: [analyzer] runs on [executor]; frames arriving while one is analysed are dropped. */
class AnalysisUseCase(@JvmField val executor: Executor, @JvmField val analyzer: (AnalysisFrame) -> Unit) : UseCase() {
    internal val pending = AtomicBoolean(false)
}

/** One analysis frame: its luminance plane (one byte a pixel, rows of [width]) and its timestamp. */
class AnalysisFrame(
    @JvmField val luminance: ByteArray,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val timestampNanos: Long,
)
