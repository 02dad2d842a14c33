// Stands in for ComposeUiNode's setters that the inlined Layout applies to its node through
// Updater.set (ComposeUiNode is internal to Kotlin, public in bytecode).
package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

public final class NodeSetters {
    public static final Function2<?, ?, ?> SET_MEASURE_POLICY = ComposeUiNode.Companion.getSetMeasurePolicy();

    public static final Function2<?, ?, ?> SET_LOCAL_MAP = ComposeUiNode.Companion.getSetResolvedCompositionLocals();

    public static final Function2<?, ?, ?> SET_COMPOSITE_KEY = ComposeUiNode.Companion.getSetCompositeKeyHash();

    public static final Function2<?, ?, ?> SET_MODIFIER = ComposeUiNode.Companion.getSetModifier();

    private NodeSetters() {
    }
}
