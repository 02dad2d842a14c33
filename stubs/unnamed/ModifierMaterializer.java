// Stands in for the inlined Layout's modifier materialization: hands on to compose-ui's
// materializeModifier (internal to Kotlin, public in bytecode).
package unnamed;

import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

public final class ModifierMaterializer {
    private ModifierMaterializer() {
    }

    public static Modifier materialize(Composer composer, Modifier modifier) {
        Modifier materialized = ComposedModifierKt.materializeModifier(composer.delegate, modifier);
        composer.refresh();
        return materialized;
    }
}
