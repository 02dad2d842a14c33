// Stands in for the Compose layout pieces the lowered code calls: Updater.set on the emitted node,
// and the library composables AndroidView, Canvas, Image, LazyColumn, LazyVerticalGrid and the
// grid's state.
package unnamed

import android.view.View
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberOverscrollEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.viewinterop.AndroidView

object Updaters {
    /** Updater.set: on insert, or when [value] differs from the remembered one, remember it and apply [setter] to the node. */
    @JvmStatic
    fun set(setter: Function2<*, *, *>, composer: Composer, value: Any?) {
        val real = composer.delegate
        if (real.inserting || real.rememberedValue() != value) {
            real.updateRememberedValue(value)
            @Suppress("UNCHECKED_CAST")
            real.apply(value, setter as Function2<Any?, Any?, Unit>)
        }
    }

    /** Nothing is pending between the setters here. */
    @JvmStatic
    fun applyPending(composer: Composer) {
    }
}

object AndroidViews {
    /** AndroidView(factory, modifier, update); a null [update] does nothing. */
    @JvmStatic
    fun androidView(factory: OneArgFunction, modifier: Modifier, update: OneArgFunction?, composer: Composer, changed: Int) {
        invokeComposable(composer) {
            AndroidView(factory = { context -> factory(context) as View }, modifier = modifier, update = { view -> update?.invoke(view) })
        }
    }
}

object Canvases {
    /** Canvas(modifier, onDraw); [onDraw] takes the DrawScope. */
    @JvmStatic
    fun canvas(modifier: Modifier, onDraw: OneArgFunction, composer: Composer, changed: Int) {
        invokeComposable(composer) { Canvas(modifier) { onDraw(this) } }
    }
}

/** Image(painter, contentDescription = null, modifier). */
object Images {
    fun image(painter: Painter, modifier: Modifier, composer: Composer, changed: Int) {
        invokeComposable(composer) { Image(painter, null, modifier) }
    }
}

object LazyGrids {
    /** rememberLazyGridState(). */
    fun rememberLazyGridState(composer: Composer): LazyGridState {
        var state: LazyGridState? = null
        invokeComposable(composer) { state = androidx.compose.foundation.lazy.grid.rememberLazyGridState() }
        return state!!
    }

    /**
     * LazyVerticalGrid; [content] is the LazyGridScope body. A null [flingBehavior] or
     * [overscrollEffect] means the library default.
     */
    fun lazyVerticalGrid(
        columns: GridCells,
        modifier: Modifier,
        state: LazyGridState,
        contentPadding: PaddingValues,
        horizontalArrangement: Arrangement.Horizontal,
        verticalArrangement: Arrangement.Vertical,
        flingBehavior: FlingBehavior?,
        reverseLayout: Boolean,
        overscrollEffect: OverscrollEffect?,
        content: OneArgFunction,
        composer: Composer,
        changed: Int,
    ) {
        invokeComposable(composer) {
            LazyVerticalGrid(
                columns = columns,
                modifier = modifier,
                state = state,
                contentPadding = contentPadding,
                reverseLayout = reverseLayout,
                verticalArrangement = verticalArrangement,
                horizontalArrangement = horizontalArrangement,
                flingBehavior = flingBehavior ?: ScrollableDefaults.flingBehavior(),
                overscrollEffect = overscrollEffect ?: rememberOverscrollEffect(),
            ) { content(this) }
        }
    }
}

/**
 * LazyColumn; [content] is the LazyListScope body. A null [state], [horizontalAlignment],
 * [flingBehavior] or [overscrollEffect] means the library default.
 */
object LazyLists {
    fun lazyColumn(
        modifier: Modifier,
        state: LazyListState?,
        contentPadding: PaddingValues,
        verticalArrangement: Arrangement.Vertical,
        horizontalAlignment: Alignment.Horizontal?,
        flingBehavior: FlingBehavior?,
        reverseLayout: Boolean,
        overscrollEffect: OverscrollEffect?,
        content: OneArgFunction,
        composer: Composer,
        changed: Int,
    ) {
        invokeComposable(composer) {
            LazyColumn(
                modifier = modifier,
                state = state ?: rememberLazyListState(),
                contentPadding = contentPadding,
                reverseLayout = reverseLayout,
                verticalArrangement = verticalArrangement,
                horizontalAlignment = horizontalAlignment ?: Alignment.Start,
                flingBehavior = flingBehavior ?: ScrollableDefaults.flingBehavior(),
                overscrollEffect = overscrollEffect ?: rememberOverscrollEffect(),
            ) { content(this) }
        }
    }
}
