/*
 * Plain unit tests, without UI, of three public functions. rotateCropPoints is checked for turning
 * a normalised quad and choosing its first corner. interleaveStrings is checked for accepting or
 * rejecting string pairs and logging each rejection, with the log captured by ShadowLog. readFlag
 * is checked for unboxing a state's value to a Boolean.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The public helpers of the two screens. */
@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {
    /**
     * A quad centred on the page, with x from 0.2 to 0.8 and y from 0.1 to 0.9, top left first.
     */
    private val quad = floatArrayOf(0.2f, 0.1f, 0.8f, 0.1f, 0.8f, 0.9f, 0.2f, 0.9f)

    /**
     * Allows for float rounding in 1 - y.
     */
    private fun assertQuad(expected: FloatArray, actual: FloatArray) = assertArrayEquals(expected, actual, 1e-6f)

    @Test
    fun rotateCropPointsTurnsAndStartsTopLeft() {
        // 0 degrees returns the same corners.
        assertQuad(quad, CameraScreenKt.rotateCropPoints(quad, 0))
        // 90: (x, y) -> (1 - y, x), then the corner with the smallest x + y comes first.
        assertQuad(floatArrayOf(0.1f, 0.2f, 0.9f, 0.2f, 0.9f, 0.8f, 0.1f, 0.8f), CameraScreenKt.rotateCropPoints(quad, 90))
        // This quad is centred, so 180 degrees maps it onto itself.
        assertQuad(floatArrayOf(0.2f, 0.1f, 0.8f, 0.1f, 0.8f, 0.9f, 0.2f, 0.9f), CameraScreenKt.rotateCropPoints(quad, 180))
        assertQuad(floatArrayOf(0.1f, 0.2f, 0.9f, 0.2f, 0.9f, 0.8f, 0.1f, 0.8f), CameraScreenKt.rotateCropPoints(quad, 270))
        // Negative and over-360 angles reduce to the same quarter turn: -90 matches 270, and 450
        // matches 90.
        assertQuad(CameraScreenKt.rotateCropPoints(quad, 270), CameraScreenKt.rotateCropPoints(quad, -90))
        assertQuad(CameraScreenKt.rotateCropPoints(quad, 90), CameraScreenKt.rotateCropPoints(quad, 450))
        // The worked points of the comments: (0.2, 0.1) turns to (0.9, 0.2) at 90 and (0.1, 0.8) at 270.
        val point = floatArrayOf(0.2f, 0.1f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f)
        // At 90, corner 0 becomes (0.9, 0.2) with sum 1.1, and the rest become (0.1, 0.9) with sum
        // 1.0. Corner 1, the earliest with the smallest sum, goes first, so corner 0 ends up last
        // and index 6 is 0.9.
        assertEquals(0.9f, CameraScreenKt.rotateCropPoints(point, 90)[6], 1e-6f)
        // At 270, (x, y) becomes (y, 1 - x). Corner 0 becomes (0.1, 0.8) with sum 0.9, the
        // smallest, so it stays first.
        assertEquals(0.1f, CameraScreenKt.rotateCropPoints(point, 270)[0], 1e-6f)
    }

    @Test
    fun rotateCropPointsKeepsTheEarlierCornerOnATie() {
        // Corners 0 and 1 share x + y: the earlier one stays first, the winding is kept.
        val tie = floatArrayOf(0.3f, 0.3f, 0.4f, 0.2f, 0.9f, 0.9f, 0.5f, 0.8f)
        assertQuad(tie, CameraScreenKt.rotateCropPoints(tie, 0))
        // With six floats there is no fourth corner to read.
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { CameraScreenKt.rotateCropPoints(FloatArray(6), 90) }
    }

    @Test
    fun interleaveStringsAlternatesOrRejects() {
        // Taking letters alternately from each string: "ace" and "bd" give "abcde", where the
        // first string is one longer.
        assertEquals("abcde", DocumentScreens.interleaveStrings("ace", "bd"))
        // Equal lengths also alternate: "ab" and "cd" give "acbd".
        assertEquals("acbd", DocumentScreens.interleaveStrings("ab", "cd"))
        // Valid inputs log nothing.
        assertTrue(ShadowLog.getLogs().none { it.msg == "Invalid input received" })
        // Rejected when the second string is longer, or when the first is longer by more than one.
        assertNull(DocumentScreens.interleaveStrings("ab", "cde"))
        assertNull(DocumentScreens.interleaveStrings("abcd", "a"))
        // Each of the two rejections logs the message once.
        assertEquals(2, ShadowLog.getLogs().count { it.msg == "Invalid input received" })
    }

    @Test
    fun readFlagUnboxes() {
        // true and false come back as they are, and a null value throws NullPointerException.
        assertTrue(CameraScreenKt.readFlag(mutableStateOf<Any?>(true)))
        assertFalse(CameraScreenKt.readFlag(mutableStateOf<Any?>(false)))
        assertThrows(NullPointerException::class.java) { CameraScreenKt.readFlag(mutableStateOf<Any?>(null)) }
    }
}
