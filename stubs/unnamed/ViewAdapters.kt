// Stands in for the Android view helpers the inlined camera preview construction calls:
// View.saveAttributeDataForStyleable (API 29+) and the preview's styleable.
package unnamed

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat

object ViewAttributes {
    @JvmStatic
    fun saveAttributeData(view: View, context: Context, attrs: IntArray, set: AttributeSet?, array: TypedArray, defStyleAttr: Int, defStyleRes: Int) {
        ViewCompat.saveAttributeDataForStyleable(view, context, attrs, set, array, defStyleAttr, defStyleRes)
    }
}

object Styleables {
    @JvmField
    val PREVIEW_VIEW: IntArray = unnamed.app.R.styleable.PreviewView
}
