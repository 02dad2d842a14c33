// Stands in for RowScope/ColumnScope.weight(weight): a Modifier made of foundation's own
// LayoutWeightElement (internal to Kotlin, public in bytecode), so Row and Column see real weight data.
package unnamed;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class WeightModifier implements Modifier {
    private final Modifier element;

    public WeightModifier(float weight) {
        element = RowScopeInstance.INSTANCE.weight(Modifier.Companion, weight, true);
    }

    @Override
    public <R> R foldIn(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return element.foldIn(initial, operation);
    }

    @Override
    public <R> R foldOut(R initial, Function2<? super Element, ? super R, ? extends R> operation) {
        return element.foldOut(initial, operation);
    }

    @Override
    public boolean any(Function1<? super Element, Boolean> predicate) {
        return element.any(predicate);
    }

    @Override
    public boolean all(Function1<? super Element, Boolean> predicate) {
        return element.all(predicate);
    }
}
