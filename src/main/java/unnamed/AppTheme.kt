/*
 * Provides the colour scheme to content and draws text in it, in lowered form. Each call opens a
 * restart group and folds per-argument change bits into a dirty mask. It then runs or skips the
 * body and registers a WidgetRestart that holds the arguments for a repeat call.
 */
package unnamed

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

object AppTheme {
    /**
     * A static local whose default is DARK, so readers outside Theme still get the dark scheme. A
     * new value given to a static local recomposes all provided content, not only the readers.
     */
    @JvmField
    val LocalAppColorScheme = staticCompositionLocalOf { AppColorScheme.DARK }

    /** Provides the app's colour scheme to [content], a lowered (Composer, changed) lambda. */
    @JvmStatic
    fun Theme(content: TwoArgFunction, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1104620123)
        val dirty = changed or (if (composer.changedInstance(content)) 4 else 2)
        if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
            LocalProviders.provide(LocalAppColorScheme provides AppColorScheme.DARK, content, composer)
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            val restart = WidgetRestart(0)
            restart.first = content
            scopeUpdate.block = restart
        }
    }

    /**
     * One text in the given colour. Bit 1 of defaults stands for the modifier, bit 2 for the style
     * (body text) and bit 4 for maxLines (no limit).
     */
    @JvmStatic
    fun ThemedText(text: String, modifier: Modifier?, style: TextStyle?, color: Long, maxLines: Int, composer: Composer, changed: Int, defaults: Int) {
        composer.startRestartGroup(1546113010)
        // Each argument has a three-bit slot starting at bit 1, in order, and the higher value
        // means changed: text 4/2, modifier 32/16, style 256/128, color 2048/1024, maxLines
        // 16384/8192.
        val dirty = changed or (if (composer.changed(text)) 4 else 2) or (if (composer.changed(modifier)) 32 else 16) or
            (if (composer.changed(style)) 256 else 128) or (if (composer.changed(color)) 2048 else 1024) or
            (if (composer.changedInt(maxLines)) 16384 else 8192)
        // 0x12492 is every slot reading "same" with bit 0 clear.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x12493) != 0x12492)) {
            // A null modifier or style falls back to the root modifier and medium text. Defaults
            // bit 16 turns maxLines into Int.MAX_VALUE, so a caller passing 0 with that bit set
            // gets no line limit.
            BasicTexts.text(
                text,
                modifier ?: ModifierRoot.INSTANCE,
                style ?: TextStyles.MEDIUM,
                color,
                if ((defaults and 16) != 0) Int.MAX_VALUE else maxLines,
                composer,
            )
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            // Kind 1 keeps every argument plus both bitmasks.
            val restart = WidgetRestart(1)
            restart.first = text
            restart.second = modifier
            restart.third = style
            restart.fourth = color
            restart.fifth = maxLines
            restart.changed = changed
            restart.defaults = defaults
            scopeUpdate.block = restart
        }
    }
}
