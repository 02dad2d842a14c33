// Stands in for foundation-layout's WindowInsetsHolder as the inlined WindowInsetsHolder.current()
// sees it: wraps the real holder of a view (internal to Kotlin, public in bytecode) and its system bars.
package unnamed;

import android.view.View;

import androidx.compose.foundation.layout.WindowInsets;

import java.util.WeakHashMap;

public final class WindowInsetsHolder {
    /** The holder of each view, as the real companion keeps one per view. */
    public static final WeakHashMap<View, WindowInsetsHolder> CACHE = new WeakHashMap<>();

    public final androidx.compose.foundation.layout.WindowInsetsHolder real;

    public final WindowInsets systemBars;

    WindowInsetsHolder(androidx.compose.foundation.layout.WindowInsetsHolder real) {
        this.real = real;
        this.systemBars = real.getSystemBars();
    }
}
