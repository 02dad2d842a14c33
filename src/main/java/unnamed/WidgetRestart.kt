/*
 * Replays a widget call when its restart scope is invoked. kind picks the widget, and the untyped
 * fields hold its arguments in parameter order.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/** Restart blocks of the app's widgets: each kind calls its widget again with the stored arguments. */
class WidgetRestart(private val kind: Int) : TwoArgFunction {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null
    @JvmField var fifth: Any? = null
    @JvmField var sixth: Any? = null
    @JvmField var seventh: Any? = null
    /**
     * Kinds 1 to 3 pass these on, with bit 1 added to changed.
     */
    @JvmField var changed: Int = 0
    @JvmField var defaults: Int = 0

    override fun invoke(composer: Any?, force: Any?): Any? {
        val c = composer as Composer
        // Kind 0 and the cropper branch pass changed 1 alone, and any kind above 4 calls
        // PageCropper.content.
        when (kind) {
            0 -> AppTheme.Theme(first as TwoArgFunction, c, 1)
            1 -> AppTheme.ThemedText(first as String, second as Modifier?, third as TextStyle?, fourth as Long, fifth as Int, c, changed or 1, defaults)
            2 -> AppWidgets.button(
                first as String, second as NoArgFunction, third as Modifier?, fourth as Boolean, fifth as Boolean,
                sixth as Float, seventh as Long, c, changed or 1, defaults,
            )
            3 -> AppWidgets.topBar(first as String, second as Boolean, third as NoArgFunction?, fourth as String?, fifth as TwoArgFunction?, c, changed or 1, defaults)
            // Kind 4 ignores changed and defaults and passes null for its three trailing
            // arguments.
            4 -> AppWidgets.textField(first as String, second as String, third as OneArgFunction, fourth as Modifier?, null, null, null, c, 1)
            else -> PageCropper.content(
                first as android.graphics.Bitmap?, second as FloatArray?, third as Boolean, fourth as NoArgFunction, fifth as OneArgFunction, c, 1,
            )
        }
        return Unit
    }
}
