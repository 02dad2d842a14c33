// Stands in for Compose's state helpers as the lowered code calls them: mutableStateOf,
// rememberUpdatedState, rememberSaveable with its auto saver, produceState and a float state
// holder (backed by the real snapshot state).
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.autoSaver
import androidx.compose.runtime.saveable.rememberSaveable

object States {
    @JvmStatic
    fun mutableStateOf(value: Any?): MutableState<Any?> = androidx.compose.runtime.mutableStateOf(value)

    /** The real rememberUpdatedState; its state is a MutableState. */
    @JvmStatic
    fun rememberUpdatedState(value: Any?, composer: Composer): MutableState<Any?> {
        var state: State<Any?>? = null
        invokeComposable(composer) { state = androidx.compose.runtime.rememberUpdatedState(value) }
        return state as MutableState<Any?>
    }

    /** produceState(null, key1, key2) with [producer] a lowered `suspend ProduceStateScope<Any?>.() -> Unit`. */
    fun produceState(key1: Any?, key2: Any?, producer: TwoArgFunction, composer: Composer, changed: Int): State<Any?> {
        @Suppress("UNCHECKED_CAST")
        val block = producer as suspend ProduceStateScope<Any?>.() -> Unit
        var state: State<Any?>? = null
        invokeComposable(composer) { state = androidx.compose.runtime.produceState(null, key1, key2, block) }
        return state!!
    }
}

object Saveables {
    /** rememberSaveable(*inputs, saver) { init() }, keyed by the composite key hash. */
    @JvmStatic
    fun rememberSaveable(inputs: Array<Any?>, saver: Saver<*, *>, init: NoArgFunction, composer: Composer, changed: Int): Any? {
        @Suppress("UNCHECKED_CAST")
        val typedSaver = saver as Saver<Any, Any>
        var value: Any? = null
        invokeComposable(composer) { value = rememberSaveable(*inputs, saver = typedSaver) { init()!! } }
        return value
    }
}

object Savers {
    @JvmField
    val AUTO: Saver<Any?, Any> = autoSaver()
}

/** A float state read and written as [floatValue]; reads are observed like the real one's. */
class MutableFloatState(initial: Float) : androidx.compose.runtime.MutableFloatState by mutableFloatStateOf(initial)
