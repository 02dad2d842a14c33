// Adapters for the app's lowered widgets: Compose's BasicText, BasicTextField and
// CompositionLocalProvider, called with the explicit composer of the lowered code.
package unnamed

import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

object BasicTexts {
    @JvmStatic
    fun text(text: String, modifier: Modifier, style: TextStyle, color: Long, maxLines: Int, composer: Composer) = invokeComposable(composer) {
        BasicText(text, modifier, style.copy(color = Color(color.toULong())), overflow = TextOverflow.Ellipsis, maxLines = maxLines)
    }

    @JvmStatic
    fun field(value: String, onValueChange: OneArgFunction, modifier: Modifier, style: TextStyle, color: Long, composer: Composer) = invokeComposable(composer) {
        BasicTextField(
            value,
            { onValueChange.invoke(it) },
            modifier,
            textStyle = style.copy(color = Color(color.toULong())),
            singleLine = true,
            cursorBrush = SolidColor(Color(color.toULong())),
        )
    }
}

object LocalProviders {
    /** Provides [value] to [content], a lowered (Composer, changed) lambda. */
    @JvmStatic
    fun provide(value: ProvidedValue<*>, content: TwoArgFunction, composer: Composer) = invokeComposable(composer) {
        CompositionLocalProvider(value) { content.invoke(Composer(currentComposer), 0) }
    }
}

/** The inlined body of Compose's Layout: starts a layout node with its policy and modifier. */
object LayoutNodes {
    @JvmStatic
    fun begin(composer: Composer, measurePolicy: androidx.compose.ui.layout.MeasurePolicy, modifier: Modifier) {
        val keyHash = composer.compoundKeyHash.hashCode()
        val localMap = composer.currentLocalMap()
        val materialized = ModifierMaterializer.materialize(composer, modifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(NodeFactory.CONSTRUCTOR)
        } else {
            composer.useNode()
        }
        Updaters.set(NodeSetters.SET_MEASURE_POLICY, composer, measurePolicy)
        Updaters.set(NodeSetters.SET_LOCAL_MAP, composer, localMap)
        Updaters.set(NodeSetters.SET_COMPOSITE_KEY, composer, keyHash)
        Updaters.applyPending(composer)
        Updaters.set(NodeSetters.SET_MODIFIER, composer, materialized)
    }
}

/**
 * A lowered lambda class as the composable lambda a library takes. The cast is unchecked: Compose's
 * lambda object implements every arity, which a checked cast to one function type rejects.
 */
@Suppress("UNCHECKED_CAST")
fun <T> composableLambda(key: Int, block: Any): T =
    androidx.compose.runtime.internal.composableLambdaInstance(key, true, block) as T
