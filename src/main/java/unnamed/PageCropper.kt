package unnamed

import android.graphics.Bitmap

/** The photo with the page's four corners as handles, Cancel and Confirm. */
object PageCropper {
    @JvmStatic
    fun content(bitmap: Bitmap?, cropPoints: FloatArray?, busy: Boolean, onCancel: NoArgFunction, onConfirm: OneArgFunction, composer: Composer, changed: Int): Unit =
        TODO("issue 6")
}
