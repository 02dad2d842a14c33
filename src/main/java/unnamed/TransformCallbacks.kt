package unnamed

import androidx.compose.runtime.State

/**
 * Kind 1: the transformation callback kept with rememberUpdatedState; calls the ThreeArgFunction
 * in [first] with (zoomChange, panChange, rotationChange) and ignores the fourth argument.
 * Kind 2: the transformable state's dispatch; calls the latest kind-1 callback held by the State in
 * [first], with no fourth value.
 */
class TransformCallbacks(private val kind: Int) : (Any?, Any?, Any?, Any?) -> Any?, ThreeArgFunction {
    var first: Any? = null

    override fun invoke(zoomChange: Any?, panChange: Any?, rotationChange: Any?, unused: Any?): Any? =
        (first as ThreeArgFunction).invoke(zoomChange, panChange, rotationChange)

    override fun invoke(zoomChange: Any?, panChange: Any?, rotationChange: Any?): Any? =
        ((first as State<*>).value as TransformCallbacks).invoke(zoomChange, panChange, rotationChange, null)
}
