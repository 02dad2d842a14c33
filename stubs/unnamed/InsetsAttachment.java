// Stands in for the DisposableEffect body of WindowInsetsHolder.current(): kind 7 attaches the
// holder's insets listener to the view while in composition and detaches it on dispose.
package unnamed;

import android.view.View;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.Unit;

public final class InsetsAttachment implements OneArgFunction {
    private final byte kind;

    public WindowInsetsHolder holder;

    public View view;

    public InsetsAttachment(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object scope) {
        if (kind != 7) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        androidx.compose.foundation.layout.WindowInsetsHolder real = holder.real;
        View attachedView = view;
        real.incrementAccessors(attachedView);
        return ((DisposableEffectScope) scope).onDispose(() -> {
            real.decrementAccessors(attachedView);
            return Unit.INSTANCE;
        });
    }
}
