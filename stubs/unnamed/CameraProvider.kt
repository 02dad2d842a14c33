// Stand-in for the camera library's provider, camera and camera control (no real camera exists
// here): one device whose picture is the file named by the system property `camera.scene`.
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/** Binds use cases to a lifecycle: while it is started the camera streams frames to them. */
object CameraProvider {
    private val bound = ArrayList<CameraHandle>()

    /** The camera of the latest binding (kept after unbinding), where tests read the torch and focus requests. */
    @JvmStatic
    @Volatile
    var lastCamera: CameraHandle? = null
        private set

    /** Main thread only. */
    @JvmStatic
    fun bindToLifecycle(owner: LifecycleOwner, vararg useCases: UseCase): CameraHandle {
        val handle = CameraHandle(owner, useCases.toList())
        for (useCase in useCases) useCase.camera = handle
        bound.add(handle)
        lastCamera = handle
        owner.lifecycle.addObserver(handle)
        return handle
    }

    /** Main thread only. */
    @JvmStatic
    fun unbindAll() {
        for (handle in bound) handle.release()
        bound.clear()
    }
}

/** A bound camera. Frames come a few times a second on a background thread. */
class CameraHandle internal constructor(private val owner: LifecycleOwner, private val useCases: List<UseCase>) : LifecycleEventObserver {
    val control = CameraControl()
    private var ticker: ScheduledExecutorService? = null
    private val frameCount = AtomicLong()
    private var shownPicture: Bitmap? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event.targetState.isAtLeast(Lifecycle.State.STARTED)) start() else stop()
    }

    internal fun release() {
        owner.lifecycle.removeObserver(this)
        stop()
        for (useCase in useCases) useCase.camera = null
    }

    private fun start() {
        if (ticker != null) return
        val thread = Executors.newSingleThreadScheduledExecutor { runnable -> Thread(runnable, "camera-device").apply { isDaemon = true } }
        // Timestamps count frames at the frame period, so they follow the device's own clock.
        thread.scheduleAtFixedRate({ deliver(frameCount.getAndIncrement() * FRAME_PERIOD_MS * 1_000_000L) }, 0, FRAME_PERIOD_MS, TimeUnit.MILLISECONDS)
        ticker = thread
    }

    private fun stop() {
        ticker?.shutdownNow()
        ticker = null
    }

    private fun deliver(timestampNanos: Long) {
        val scene = CameraScene.current()
        for (useCase in useCases) {
            if (useCase is PreviewUseCase && scene.picture !== shownPicture) {
                shownPicture = scene.picture
                useCase.surfaceProvider.show(scene.picture)
            }
            if (useCase is AnalysisUseCase && useCase.pending.compareAndSet(false, true)) {
                val frame = AnalysisFrame(scene.luminance, scene.picture.width, scene.picture.height, timestampNanos)
                useCase.executor.execute {
                    try {
                        useCase.analyzer(frame)
                    } finally {
                        useCase.pending.set(false)
                    }
                }
            }
        }
    }

    private companion object {
        const val FRAME_PERIOD_MS = 200L
    }
}

/** Records what is asked of the camera: the torch state and every focus-and-metering action. */
class CameraControl {
    @Volatile
    var isTorchOn = false
        private set

    /** Oldest first. */
    val focusActions: MutableList<FocusAction> = CopyOnWriteArrayList()

    fun enableTorch(on: Boolean) {
        isTorchOn = on
    }

    /** Focus settles after a short while, as a lens does. */
    fun startFocusAndMetering(action: FocusAction): FocusFuture {
        focusActions.add(action)
        return FocusFuture()
    }
}

class FocusFuture {
    /** Runs [listener] on [executor] once focus has settled. */
    fun addListener(listener: Runnable, executor: Executor) {
        val settle = Thread {
            Thread.sleep(300)
            executor.execute(listener)
        }
        settle.isDaemon = true
        settle.start()
    }
}

class FocusAction {
    @JvmField var afPoints: List<MeteringPoint> = emptyList()
    @JvmField var aePoints: List<MeteringPoint> = emptyList()
    @JvmField var awbPoints: List<MeteringPoint> = emptyList()
    @JvmField var autoCancelMs: Long = 0
}

/** A normalized point (0..1) of the preview. */
class MeteringPoint {
    @JvmField var x: Float = 0f
    @JvmField var y: Float = 0f
    @JvmField var size: Float? = null
}

/** What the device sees: the picture file named by `camera.scene` (JPEG or PNG), or a plain grey frame. */
internal object CameraScene {
    class Scene(val picture: Bitmap, val luminance: ByteArray)

    private var path: String? = null
    private var scene: Scene? = null

    /** Read again whenever the property names another file. */
    @Synchronized
    fun current(): Scene {
        val wanted = System.getProperty("camera.scene")
        val loaded = scene
        if (loaded != null && wanted == path) return loaded
        val picture = wanted?.let { BitmapFactory.decodeFile(it) } ?: Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF808080.toInt()) }
        val pixels = IntArray(picture.width * picture.height)
        picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
        val luminance = ByteArray(pixels.size) { index ->
            val pixel = pixels[index]
            ((299 * (pixel shr 16 and 0xFF) + 587 * (pixel shr 8 and 0xFF) + 114 * (pixel and 0xFF)) / 1000).toByte()
        }
        path = wanted
        return Scene(picture, luminance).also { scene = it }
    }
}
