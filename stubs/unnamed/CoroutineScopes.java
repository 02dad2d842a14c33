// Stands in for the inlined rememberCoroutineScope's scope creation: runtime's
// createCompositionCoroutineScope (internal to Kotlin, public in bytecode); the caller remembers
// the scope, which is cancelled when it leaves the composition.
package unnamed;

import androidx.compose.runtime.EffectsKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScopes {
    private CoroutineScopes() {
    }

    public static CoroutineScope createCompositionCoroutineScope(Composer composer) {
        return EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer.delegate);
    }
}
