// Stands in for the Android view helpers the inlined camera preview construction calls: the SDK
// level, View.saveAttributeDataForStyleable (API 29+) and the preview's styleable.
package unnamed

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat

object ViewCompatInfo {
    @JvmField
    val LEVEL: Int = Build.VERSION.SDK_INT
}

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
