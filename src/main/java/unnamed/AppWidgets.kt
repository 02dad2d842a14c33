/*
 * Builds the app's button, title row and labelled text field from layout nodes, themed text and
 * standard modifiers. Each one reads its colours from the scheme local on every run. A defaults
 * bitmask decides which optional arguments fall back to built-in values. Each node opened with
 * LayoutNodes.begin is closed by composer.end(true), and the WidgetRestart kind (2, 3 or 4)
 * matches the widget.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** The app's buttons, top bar and text field, in the lowered form of the screens. */
object AppWidgets {
    /**
     * Shared by the button's clip and the text field's border, so both have 12 dp corners.
     */
    private val buttonShape = RoundedCornerShape(12.dp)

    /**
     * A button with a centred label. Defaults bits: 2 modifier, 3 primary (off), 4 enabled (on),
     * 5 height (48), 6 colour (the scheme's: primary or surface variant).
     */
    @JvmStatic
    fun button(
        label: String,
        onClick: NoArgFunction,
        modifier: Modifier?,
        primary: Boolean,
        enabled: Boolean,
        height: Float,
        colour: Long,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        composer.startRestartGroup(-1893540471)
        // Seven arguments fill seven three-bit slots in order, from label at 4/2 up to colour at
        // 1048576/524288.
        val dirty = changed or (if (composer.changed(label)) 4 else 2) or (if (composer.changedInstance(onClick)) 32 else 16) or
            (if (composer.changed(modifier)) 256 else 128) or (if (composer.changedBoolean(primary)) 2048 else 1024) or
            (if (composer.changedBoolean(enabled)) 16384 else 8192) or (if (composer.changed(height)) 131072 else 65536) or
            (if (composer.changed(colour)) 1048576 else 524288)
        if (composer.shouldExecute(dirty and 1, (dirty and 0x92493) != 0x92492)) {
            // Comes from the nearest provider, or DARK when there is none.
            val colorScheme = composer.consume(AppTheme.LocalAppColorScheme) as AppColorScheme
            // Bit 3 set forces primary off and bit 4 set forces enabled on, whatever was passed.
            val isPrimary = (defaults and 8) == 0 && primary
            val isEnabled = (defaults and 16) != 0 || enabled
            // A cleared bit 6 means the caller supplied colour, which then wins over the scheme
            // colours.
            val ownColour = (defaults and 64) == 0
            // Disabled comes first. Example: defaults 120 (bits 3 to 6) gives an enabled,
            // non-primary button with a surfaceVariant fill. Defaults 112 with primary true gives
            // a primary fill.
            val container = when {
                !isEnabled -> colorScheme.surface
                ownColour -> colour
                isPrimary -> colorScheme.primary
                else -> colorScheme.surfaceVariant
            }
            // Text on a caller colour or on the primary fill uses the background colour; otherwise
            // it uses onSurface.
            val textColour = when {
                !isEnabled -> colorScheme.outline
                ownColour || isPrimary -> colorScheme.background
                else -> colorScheme.onSurface
            }
            // Order matters here. Clip comes before background, so the fill follows the rounded
            // shape. Padding comes last, so it insets only the label and not the clickable area.
            // The height is 48 dp when bit 5 is set.
            val boxModifier = (modifier ?: ModifierRoot.INSTANCE)
                .height(if ((defaults and 32) != 0) 48.dp else height.dp)
                .clip(buttonShape)
                .background(Color(container.toULong()))
                .clickable(enabled = isEnabled, role = Role.Button) { onClick.invoke() }
                .padding(horizontal = 14.dp)
            // The box centres its one child, the label. This node is closed by end(true) below.
            LayoutNodes.begin(composer, Boxes.measurePolicy(Alignments.CENTER, false), boxModifier)
            // Defaults 2 marks the modifier as defaulted. Bit 16 is clear, so maxLines 1 holds and
            // long labels stay on one line.
            AppTheme.ThemedText(label, null, TextStyles.MEDIUM, textColour, 1, composer, 0, 2)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            // Kind 2 keeps all seven arguments and both masks.
            val restart = WidgetRestart(2)
            restart.first = label
            restart.second = onClick
            restart.third = modifier
            restart.fourth = primary
            restart.fifth = enabled
            restart.sixth = height
            restart.seventh = colour
            restart.changed = changed
            restart.defaults = defaults
            scopeUpdate.block = restart
        }
    }

    /**
     * The title row of a screen, with a back control when [onBack] is given. Defaults bits: 1 large
     * (off), 2 onBack, 3 backLabel and 4 trailing (none).
     */
    @JvmStatic
    fun topBar(
        title: String,
        large: Boolean,
        onBack: NoArgFunction?,
        backLabel: String?,
        trailing: TwoArgFunction?,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        composer.startRestartGroup(-626340871)
        // title, large, onBack, backLabel and trailing take the first five slots in that order.
        val dirty = changed or (if (composer.changed(title)) 4 else 2) or (if (composer.changedBoolean(large)) 32 else 16) or
            (if (composer.changedInstance(onBack)) 256 else 128) or (if (composer.changed(backLabel)) 2048 else 1024) or
            (if (composer.changedInstance(trailing)) 16384 else 8192)
        if (composer.shouldExecute(dirty and 1, (dirty and 0x12493) != 0x12492)) {
            val colorScheme = composer.consume(AppTheme.LocalAppColorScheme) as AppColorScheme
            val rowModifier = ModifierRoot.INSTANCE.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp)
            LayoutNodes.begin(composer, Rows.measurePolicy(Arrangements.START, Alignments.CENTER_VERTICALLY, composer, 48), rowModifier)
            // Each branch opens a replace group under its own key, so adding or removing onBack
            // swaps the group instead of reusing the back box's slots.
            if (onBack == null) {
                composer.startReplaceGroup(-1130525014)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-1130525013)
                // A 48 dp pill-clipped touch target. backLabel, which may be null, becomes the
                // click label for accessibility.
                val backModifier = ModifierRoot.INSTANCE.size(48.dp).clip(CornerShapes.PILL)
                    .clickable(onClickLabel = backLabel, role = Role.Button) { onBack.invoke() }
                LayoutNodes.begin(composer, Boxes.measurePolicy(Alignments.CENTER, false), backModifier)
                // Defaults 18 sets bits 1 and 4, so the 0 passed as maxLines becomes
                // Int.MAX_VALUE.
                AppTheme.ThemedText("\u2039", null, TextStyles.LARGE, colorScheme.onSurface, 0, composer, 0, 18)
                composer.end(true)
                // end(true) closes the back box node and end(false) closes the replace group
                // opened above.
                composer.end(false)
            }
            // Defaults bit 1 set forces the medium title whatever large says.
            val large1 = (defaults and 2) == 0 && large
            // Large titles get 12 dp of vertical padding and the others 8 dp.
            val titleModifier = WeightModifier(1.0f).padding(horizontal = 12.dp, vertical = if (large1) 12.dp else 8.dp)
            AppTheme.ThemedText(title, titleModifier, if (large1) TextStyles.LARGE else TextStyles.MEDIUM, colorScheme.onSurface, 1, composer, 0, 0)
            // trailing composes inside the row after the title, with changed 0.
            trailing?.invoke(composer, 0)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            // Kind 3 keeps the five arguments and both masks.
            val restart = WidgetRestart(3)
            restart.first = title
            restart.second = large
            restart.third = onBack
            restart.fourth = backLabel
            restart.fifth = trailing
            restart.changed = changed
            restart.defaults = defaults
            scopeUpdate.block = restart
        }
    }

    /**
     * A one-line text field under its label. The three parameters after the modifier are not used
     * by the app's screens and stay null.
     */
    @JvmStatic
    fun textField(
        label: String,
        value: String,
        onValueChange: OneArgFunction,
        modifier: Modifier?,
        placeholder: String?,
        supportingText: String?,
        trailing: TwoArgFunction?,
        composer: Composer,
        changed: Int,
    ) {
        composer.startRestartGroup(1017403376)
        // Only the first four arguments are compared; placeholder, supportingText and trailing add
        // no bits.
        val dirty = changed or (if (composer.changed(label)) 4 else 2) or (if (composer.changed(value)) 32 else 16) or
            (if (composer.changedInstance(onValueChange)) 256 else 128) or (if (composer.changed(modifier)) 2048 else 1024)
        if (composer.shouldExecute(dirty and 1, (dirty and 0x2493) != 0x2492)) {
            val colorScheme = composer.consume(AppTheme.LocalAppColorScheme) as AppColorScheme
            val columnModifier = (modifier ?: ModifierRoot.INSTANCE).fillMaxWidth().padding(horizontal = 16.dp)
            // A start-aligned column with 4 dp between the label and the field.
            LayoutNodes.begin(composer, Columns.measurePolicy(Arrangements.spacedBy(4.0f), Alignments.START, composer, 0), columnModifier)
            // As in the button, defaults 2 marks the modifier as defaulted; the label is one line
            // of small secondary text.
            AppTheme.ThemedText(label, null, TextStyles.SMALL, colorScheme.secondaryText, 1, composer, 0, 2)
            // The border uses the buttons' 12 dp shape, and the 12 dp inner padding keeps the text
            // off the outline.
            val fieldModifier = ModifierRoot.INSTANCE.fillMaxWidth()
                .border(1.dp, Color(colorScheme.outline.toULong()), buttonShape)
                .padding(12.dp)
            // value and onValueChange are passed through as they are, so the caller holds the text
            // state.
            BasicTexts.field(value, onValueChange, fieldModifier, TextStyles.MEDIUM, colorScheme.onSurface, composer)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            // Kind 4 stores only the four compared arguments.
            val restart = WidgetRestart(4)
            restart.first = label
            restart.second = value
            restart.third = onValueChange
            restart.fourth = modifier
            scopeUpdate.block = restart
        }
    }
}
