// Stands in for WindowInsetsHolder.Companion's getOrCreateFor(view): the real holder is private to
// the companion, so it is reached by reflection and kept in WindowInsetsHolder.CACHE.
package unnamed;

import android.view.View;

import java.lang.reflect.Method;

public final class InsetsHolders {
    private InsetsHolders() {
    }

    public static WindowInsetsHolder forView(View view) {
        WindowInsetsHolder holder = WindowInsetsHolder.CACHE.get(view);
        if (holder == null) {
            holder = new WindowInsetsHolder(realHolder(view));
            WindowInsetsHolder.CACHE.put(view, holder);
        }
        return holder;
    }

    private static androidx.compose.foundation.layout.WindowInsetsHolder realHolder(View view) {
        Object companion = androidx.compose.foundation.layout.WindowInsetsHolder.Companion;
        try {
            Method getOrCreateFor = companion.getClass().getDeclaredMethod("getOrCreateFor", View.class);
            getOrCreateFor.setAccessible(true);
            return (androidx.compose.foundation.layout.WindowInsetsHolder) getOrCreateFor.invoke(companion, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
