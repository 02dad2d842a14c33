package unnamed

/**
 * What the camera screen knows of the sheet in view. The analysis thread writes it, the screen
 * reads it and a shot clears [ready].
 */
class DetectionState {
    /** A sheet has held still for about a second and was not shot yet. */
    @JvmField @Volatile var ready: Boolean = false

    /** The sheet's corners in the latest frame (normalized TL, TR, BR, BL), or null. */
    @JvmField @Volatile var corners: FloatArray? = null

    /** The quad the current still period started with, or null. */
    @JvmField var stillCorners: FloatArray? = null

    /** Frame timestamp (ns) at which [stillCorners] was first seen. */
    @JvmField var stillSince: Long = 0

    /** The quad of the last shot while that sheet is still in view; null once a new sheet may be taken. */
    @JvmField var shotCorners: FloatArray? = null

    /** [ready] was last set true by the analysis, so finding it false means a shot took it. */
    @JvmField var offered: Boolean = false

    /** The capture flag as the last frame saw it, to notice a shot starting. */
    @JvmField var wasBusy: Boolean = false
}

/** Written by the screen in composition and by a capture; read by the effects and the shot. */
class CaptureFlags {
    @JvmField @Volatile var busy: Boolean = false

    @JvmField @Volatile var autoCapture: Boolean = false
}
