package unnamed

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlin.coroutines.Continuation

private const val CAMERA_PERMISSION = "android.permission.CAMERA"

/** The permission request's result callback (kind 1): the permission state takes the result. */
class PermissionResultCallback(@JvmField val kind: Int) : OneArgFunction {
    lateinit var state: MutableState<Any?>

    override fun invoke(result: Any?): Any? {
        state.value = result
        return Unit
    }
}

/**
 * Kind 2: asks for the camera permission once when it is missing ([target] is the launcher).
 * Kind 3: sets the torch of the bound camera ([target] is the camera state) from [state].
 */
class StateEffect(private val target: Any?, private val state: MutableState<Any?>, continuation: Continuation<*>?, private val kind: Int) : EffectBody() {
    override suspend fun run(scope: CoroutineScope) {
        if (kind == 2) {
            if (state.value != true) (target as ManagedLauncher).launch(CAMERA_PERMISSION)
        } else {
            @Suppress("UNCHECKED_CAST")
            val camera = (target as MutableState<Any?>).value as CameraHandle?
            camera?.control?.enableTorch(state.value == true)
        }
    }
}

/** Kind 0: turns the shutter flash off shortly after it went on. */
class FlashResetEffect(private val shutterFlash: MutableState<Any?>, continuation: Continuation<*>?, private val kind: Int) : EffectBody() {
    override suspend fun run(scope: CoroutineScope) {
        if (shutterFlash.value == true) {
            delay(150)
            shutterFlash.value = false
        }
    }
}

/** For its request number: waits until auto-capture is on, a sheet is ready and nothing is busy, then shoots once. */
class CaptureRequestEffect(
    @JvmField val captureRequest: Int,
    private val flags: CaptureFlags,
    private val detection: DetectionState,
    private val executor: ExecutorService,
    private val imageCapture: ImageCaptureUseCase,
    private val shutterFlash: MutableState<Any?>,
    private val onCaptured: ThreeArgFunction,
    private val processing: MutableState<Any?>,
    private val camera: MutableState<Any?>,
    continuation: Continuation<*>?,
) : EffectBody() {
    override suspend fun run(scope: CoroutineScope) {
        while (!flags.autoCapture || !detection.ready || flags.busy) delay(100)
        CameraScreenKt.capturePhoto(flags, detection, executor, imageCapture, shutterFlash, onCaptured, processing, camera)
    }
}

/** Kind 10: the AndroidView factory handing out the remembered preview view. */
class PreviewFactory(@JvmField val kind: Int) : OneArgFunction {
    lateinit var view: CameraPreviewView

    override fun invoke(context: Any?): Any? = view
}

/** Kind 4: asks for the camera permission again. */
class PermissionLauncherAction(@JvmField val kind: Int) : NoArgFunction {
    lateinit var launcher: ManagedLauncher

    override fun invoke(): Any? {
        launcher.launch(CAMERA_PERMISSION)
        return Unit
    }
}

/** Kind 1: draws the sheet's outline at the fade alpha, scaled to the canvas, and a white wash while the flash is on. */
class CornerOverlay(@JvmField val kind: Int) : OneArgFunction {
    @JvmField var corners: FloatArray? = null
    lateinit var alpha: MutableFloatState
    lateinit var flash: MutableState<Any?>

    override fun invoke(scope: Any?): Any? {
        val draw = scope as DrawScope
        val quad = corners
        val opacity = alpha.floatValue
        if (quad != null && opacity > 0f) {
            val width = draw.size.width
            val height = draw.size.height
            val outline = Path()
            outline.moveTo(quad[0] * width, quad[1] * height)
            for (corner in 1 until 4) outline.lineTo(quad[corner * 2] * width, quad[corner * 2 + 1] * height)
            outline.close()
            draw.drawPath(outline, Color(CameraScreenKt.ACCENT.toULong()), alpha = opacity, style = Stroke(width = with(draw) { 3.dp.toPx() }))
        }
        if (flash.value == true) draw.drawRect(Color.White, alpha = 0.85f)
        return Unit
    }
}

/** Kind 0 flips the torch ("licht"), kind 1 auto-capture ("vonSelbst"); the new value is stored. */
class PreferenceToggle(@JvmField val kind: Int) : NoArgFunction {
    lateinit var preferences: SharedPreferences
    lateinit var state: MutableState<Any?>

    override fun invoke(): Any? {
        val value = state.value != true
        state.value = value
        preferences.edit().putBoolean(if (kind == 0) "licht" else "vonSelbst", value).apply()
        return Unit
    }
}

/** The capture button. */
class CaptureClick : NoArgFunction {
    lateinit var flags: CaptureFlags
    lateinit var detection: DetectionState
    lateinit var executor: ExecutorService
    lateinit var imageCapture: ImageCaptureUseCase
    lateinit var shutterFlash: MutableState<Any?>
    lateinit var onCaptured: ThreeArgFunction
    lateinit var processing: MutableState<Any?>
    lateinit var camera: MutableState<Any?>

    override fun invoke(): Any? {
        CameraScreenKt.capturePhoto(flags, detection, executor, imageCapture, shutterFlash, onCaptured, processing, camera)
        return Unit
    }
}

/**
 * Kind 0: takes the picture on the executor; with the photo the flash and processing go on and
 * onCaptured gets (photo: Bitmap, quad: float[] or null, rotation: Int). Busy and processing go
 * off afterwards, also when the capture fails.
 */
class CaptureTask(@JvmField val kind: Int) : Runnable {
    lateinit var imageCapture: ImageCaptureUseCase
    lateinit var executor: AutoCloseable
    lateinit var shutterFlash: MutableState<Any?>
    lateinit var onCaptured: ThreeArgFunction
    @JvmField var corners: FloatArray? = null
    lateinit var flags: CaptureFlags
    lateinit var processing: MutableState<Any?>

    override fun run() {
        imageCapture.takePicture(executor as Executor, { photo: Bitmap, rotation: Int ->
            try {
                shutterFlash.value = true
                processing.value = true
                onCaptured.invoke(photo, corners, rotation)
            } finally {
                finish()
            }
        }, { error ->
            Log.w("CaptureTask", "Capture failed", error)
            finish()
        })
    }

    private fun finish() {
        flags.busy = false
        processing.value = false
    }
}

/** Calls CameraScreen again with its stored arguments. */
class CameraScreenRestart : TwoArgFunction {
    @JvmField var count: Int = 0
    @JvmField var busy: Boolean = false
    @JvmField var captureRequest: Int = 0
    @JvmField var paused: Boolean = false
    lateinit var onCaptured: ThreeArgFunction
    lateinit var onDone: NoArgFunction
    lateinit var onBack: NoArgFunction

    override fun invoke(composer: Any?, changed: Any?): Any? {
        CameraScreenKt.CameraScreen(count, busy, captureRequest, paused, onCaptured, onDone, onBack, composer as Composer, (changed as Int) or 1)
        return Unit
    }
}

/** Kind 0: calls SettingLabel again with its stored arguments. */
class SettingLabelRestart(@JvmField val kind: Int) : TwoArgFunction {
    lateinit var label: String
    @JvmField var selected: Boolean = false
    lateinit var onClick: NoArgFunction

    override fun invoke(composer: Any?, changed: Any?): Any? {
        CameraScreenKt.SettingLabel(label, selected, onClick, composer as Composer, (changed as Int) or 1)
        return Unit
    }
}
