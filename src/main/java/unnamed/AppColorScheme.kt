/*
 * Holds the app's nine colours as packed Color bits and builds the one dark scheme from ARGB
 * literals. Readers rebuild a colour with Color(field.toULong()).
 */
package unnamed

import androidx.compose.ui.graphics.Color

/** The app's colours as Compose colour values (the Long form of Color). */
class AppColorScheme(
    val background: Long,
    val surface: Long,
    val surfaceVariant: Long,
    val onSurface: Long,
    val primary: Long,
    val secondaryText: Long,
    val error: Long,
    val success: Long,
    val outline: Long,
) {
    companion object {
        /**
         * Turns an ARGB literal into the packed bits of a Compose Color. Storing the literal
         * itself would not survive Color(value.toULong()).
         */
        private fun colour(argb: Long): Long = Color(argb).value.toLong()

        /** Dark, with the camera screen's palette. */
        @JvmField
        val DARK = AppColorScheme(
            background = colour(0xFF0A0E15),
            surface = colour(0xFF141A24),
            surfaceVariant = colour(0xFF222B3A),
            onSurface = colour(0xFFF8F2E5),
            primary = colour(0xFFECD18A),
            secondaryText = colour(0xFFCFD3DC),
            error = colour(0xFFFF7A70),
            success = colour(0xFF86D99A),
            outline = colour(0xFF364154),
        )
    }
}
