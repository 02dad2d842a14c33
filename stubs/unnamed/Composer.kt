// Stand-in for the composer view that the lowered screens were compiled against: every call is
// handed on to the real androidx.compose.runtime.Composer; `inserting` and `compoundKeyHash` are
// public fields, refreshed after every group and node call.
@file:OptIn(InternalComposeApi::class)

package unnamed

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi

class Composer(@JvmField val delegate: androidx.compose.runtime.Composer) {
    @JvmField var inserting: Boolean = delegate.inserting

    @JvmField var compoundKeyHash: Long = delegate.compoundKeyHash.toLong()

    /** Reads the real composer's position again after a call that moved it. */
    fun refresh() {
        inserting = delegate.inserting
        compoundKeyHash = delegate.compoundKeyHash.toLong()
    }

    fun startRestartGroup(key: Int) {
        delegate.startRestartGroup(key)
        refresh()
    }

    /** The real scope runs the block stored in the returned scope when it recomposes. */
    fun endRestartGroup(): RecomposeScope? {
        val real = delegate.endRestartGroup()
        refresh()
        if (real == null) return null
        val scope = RecomposeScope()
        real.updateScope { composer, _ -> scope.block?.invoke(Composer(composer), 1) }
        return scope
    }

    fun startReplaceGroup(key: Int) {
        delegate.startReplaceGroup(key)
        refresh()
    }

    /** Closes a node when [node] is true, else a replace group. */
    fun end(node: Boolean) {
        if (node) delegate.endNode() else delegate.endReplaceGroup()
        refresh()
    }

    fun endNode() = end(true)

    fun skipToGroupEnd() {
        delegate.skipToGroupEnd()
        refresh()
    }

    fun shouldExecute(forced: Int, parametersChanged: Boolean): Boolean = delegate.shouldExecute(parametersChanged, forced)

    /** The real composer's empty marker reads as [ComposerSlots.EMPTY]. */
    fun rememberedValue(): Any? {
        val value = delegate.rememberedValue()
        return if (value === androidx.compose.runtime.Composer.Empty) ComposerSlots.EMPTY else value
    }

    fun updateRememberedValue(value: Any?) = delegate.updateRememberedValue(value)

    fun changedInstance(value: Any?): Boolean = delegate.changedInstance(value)

    fun changed(value: Any?): Boolean = delegate.changed(value)

    fun changed(value: Float): Boolean = delegate.changed(value)

    fun changedInt(value: Int): Boolean = delegate.changed(value)

    fun changedBoolean(value: Boolean): Boolean = delegate.changed(value)

    fun consume(local: CompositionLocal<*>): Any? = delegate.consume(local)

    fun currentLocalMap(): CompositionLocalMap = delegate.currentCompositionLocalMap

    fun startReusableNode() {
        delegate.startReusableNode()
        refresh()
    }

    fun createNode(factory: () -> Any?) {
        delegate.createNode(factory)
        refresh()
    }

    fun useNode() {
        delegate.useNode()
        refresh()
    }
}

/** What endRestartGroup returns: the restart block is stored in [block]. */
class RecomposeScope {
    @JvmField var block: TwoArgFunction? = null
}

/** Marker objects that the lowered code compares and hands on by identity. */
class SharedSingleton private constructor() {
    companion object {
        /** The aspect-ratio strategy of the capture use case: 4:3, falling back to the closest. */
        @JvmField val RATIO_STRATEGY = SharedSingleton()

        @JvmStatic internal fun create() = SharedSingleton()
    }
}

object ComposerSlots {
    /** What rememberedValue gives for a slot that holds nothing yet. */
    @JvmField val EMPTY = SharedSingleton.create()
}

interface NoArgFunction : () -> Any?

interface OneArgFunction : (Any?) -> Any?

interface TwoArgFunction : (Any?, Any?) -> Any?

interface ThreeArgFunction : (Any?, Any?, Any?) -> Any?
