// Stands in for ComposeUiNode.Constructor, the layout node factory the inlined Layout passes to
// createNode (ComposeUiNode is internal to Kotlin, public in bytecode).
package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function0;

public final class NodeFactory {
    public static final Function0<?> CONSTRUCTOR = ComposeUiNode.Companion.getConstructor();

    private NodeFactory() {
    }
}
