package unnamed

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ExecutorService
import kotlin.math.abs
import kotlin.math.max

/**
 * The camera screen's DisposableEffect body: while the permission is granted it binds preview,
 * capture and analysis to the lifecycle, finds the sheet in every analysis frame and keeps the
 * detection, the corner overlay and the camera handle up to date; disposing unbinds.
 */
class CameraBindingEffect : OneArgFunction {
    lateinit var context: Context
    lateinit var permission: MutableState<Any?>
    lateinit var executor: ExecutorService
    lateinit var lifecycle: LifecycleOwner
    lateinit var imageCapture: ImageCaptureUseCase
    lateinit var preview: CameraPreviewView
    lateinit var detection: DetectionState
    lateinit var flags: CaptureFlags
    lateinit var corners: MutableState<Any?>
    lateinit var cornerAlpha: MutableFloatState
    lateinit var shutterFlash: MutableState<Any?>
    lateinit var onCaptured: ThreeArgFunction
    lateinit var processing: MutableState<Any?>
    lateinit var camera: MutableState<Any?>

    override fun invoke(scope: Any?): Any? {
        // Nothing is ready until a sheet has been seen holding still.
        detection.ready = false
        detection.offered = false
        detection.stillCorners = null
        if (permission.value != true) {
            return object : DisposableEffectResult {
                override fun dispose() {}
            }
        }
        val analysis = AnalysisUseCase(executor) { frame -> analyze(frame) }
        camera.value = CameraProvider.bindToLifecycle(lifecycle, PreviewUseCase(preview.surfaceProvider!!), imageCapture, analysis)
        return object : DisposableEffectResult {
            override fun dispose() {
                CameraProvider.unbindAll()
                camera.value = null
            }
        }
    }

    /** Runs on the executor for every analysis frame. */
    private fun analyze(frame: AnalysisFrame) {
        val quad = QuadDetector.detect(frame.luminance, frame.width, frame.height)
        val state = detection
        // A shot happened when the offered readiness was taken or a capture started: the sheet
        // then in view is the shot one.
        val busy = flags.busy
        if ((busy && !state.wasBusy) || (state.offered && !state.ready)) {
            state.offered = false
            state.shotCorners = state.corners
        }
        state.wasBusy = busy
        // A new sheet: the shot one left the view or something else lies there now.
        val shot = state.shotCorners
        if (shot != null && (quad == null || distance(quad, shot) > NEW_SHEET_DISTANCE)) state.shotCorners = null
        val still = state.stillCorners
        if (quad == null) {
            state.stillCorners = null
        } else if (still == null || distance(quad, still) > STILL_DISTANCE) {
            state.stillCorners = quad
            state.stillSince = frame.timestampNanos
        }
        state.corners = quad
        val ready = quad != null && state.shotCorners == null && frame.timestampNanos - state.stillSince >= STILL_NANOS
        val readyChanged = ready != state.offered
        if (readyChanged) {
            state.offered = ready
            state.ready = ready
        }
        // A new array also when only the readiness changed, so the screen's status line follows.
        val shown = corners.value as FloatArray?
        if (quad != null) {
            if (shown == null || readyChanged || !quad.contentEquals(shown)) corners.value = quad
            if (cornerAlpha.floatValue < 1f) cornerAlpha.floatValue = minOf(1f, cornerAlpha.floatValue + FADE_STEP)
        } else if (shown != null) {
            // The last quad fades out before it is cleared.
            val alpha = max(0f, cornerAlpha.floatValue - FADE_STEP)
            cornerAlpha.floatValue = alpha
            if (alpha == 0f) corners.value = null
        }
    }

    private fun distance(first: FloatArray, second: FloatArray): Float {
        var largest = 0f
        for (index in 0 until 8) largest = max(largest, abs(first[index] - second[index]))
        return largest
    }

    private companion object {
        /** Corner movement (normalized) still counted as holding still. */
        const val STILL_DISTANCE = 0.02f

        /** Corner movement (normalized) after which the sheet in view counts as a new one. */
        const val NEW_SHEET_DISTANCE = 0.1f

        const val STILL_NANOS = 1_000_000_000L

        /** Overlay alpha change per frame. */
        const val FADE_STEP = 0.25f
    }
}
