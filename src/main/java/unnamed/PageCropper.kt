/*
 * Shows a photo with the page's four corners as draggable handles and hands the adjusted corners
 * to a confirm callback. content lays out a column: a weighted area with the photo and a canvas,
 * then a row holding Cancel and Confirm. The corners live in one remembered MutableState:
 * CropCorners reads it to draw and writes it while dragging, and CropConfirm reads it when Confirm
 * is pressed. Corners are eight floats, x and y pairs for TL, TR, BR, BL normalized to the photo's
 * size, so they keep their meaning whatever the area's size.
 */
package unnamed

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import kotlin.math.min

/** The whole photo with the page's four corners as handles to drag, Cancel and Confirm. */
object PageCropper {
    /** The corners when the page has none: a margin of a tenth all round. */
    private val DEFAULT_QUAD = floatArrayOf(0.1f, 0.1f, 0.9f, 0.1f, 0.9f, 0.9f, 0.1f, 0.9f)

    /**
     * Composes the cropper. Remembered slots are matched by position, so the points state must be
     * read before the corners object, and every begin or start must meet its end on each path.
     */
    @JvmStatic
    fun content(bitmap: Bitmap?, cropPoints: FloatArray?, busy: Boolean, onCancel: NoArgFunction, onConfirm: OneArgFunction, composer: Composer, changed: Int) {
        composer.startRestartGroup(-437213930)
        // The editor passes the bitmap and the corners as static, though the bitmap arrives after
        // the first composition: their own checks decide.
        val bitmapChanged = composer.changedInstance(bitmap)
        val pointsChanged = composer.changedInstance(cropPoints)
        // Each argument adds one of two bits, the higher one when the composer reports a change:
        // bitmap 4 or 2, corners 32 or 16, busy 256 or 128, onCancel 2048 or 1024, onConfirm 16384
        // or 8192.
        val dirty = changed or (if (bitmapChanged) 4 else 2) or (if (pointsChanged) 32 else 16) or
            (if (composer.changedBoolean(busy)) 256 else 128) or (if (composer.changedInstance(onCancel)) 2048 else 1024) or
            (if (composer.changedInstance(onConfirm)) 16384 else 8192)
        // A new bitmap or corners instance makes the body run whatever the masked bits say.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x12493) != 0x12492 || bitmapChanged || pointsChanged)) {
            val colorScheme = composer.consume(AppTheme.LocalAppColorScheme) as AppColorScheme
            var pointsSlot = composer.rememberedValue()
            // A new state is made on first use or when a different cropPoints array arrives. With
            // null it starts from a copy of DEFAULT_QUAD, so the top-left handle starts at 0.1,
            // 0.1.
            if (pointsChanged || pointsSlot === ComposerSlots.EMPTY) {
                pointsSlot = States.mutableStateOf((cropPoints ?: DEFAULT_QUAD).copyOf())
                composer.updateRememberedValue(pointsSlot)
            }
            @Suppress("UNCHECKED_CAST")
            val points = pointsSlot as MutableState<Any?>
            var cornersSlot = composer.rememberedValue()
            // Rebuilt only for a new bitmap instance; it keeps the state and colour it was built
            // with.
            if (bitmapChanged || cornersSlot === ComposerSlots.EMPTY) {
                val corners = CropCorners()
                corners.bitmap = bitmap
                corners.points = points
                corners.colour = colorScheme.primary
                cornersSlot = corners
                composer.updateRememberedValue(cornersSlot)
            }
            val corners = cornersSlot as CropCorners
            val columnModifier = SizeModifiers.FILL_MAX_SIZE.background(Color(colorScheme.background.toULong()))
            LayoutNodes.begin(composer, Columns.measurePolicy(Arrangements.TOP, Alignments.START, composer, 0), columnModifier)
            // The weight gives the photo all the height the button row leaves. Keying pointerInput
            // on corners restarts the drag handler whenever a new corners object is built.
            val areaModifier = WeightModifier(1.0f).fillMaxWidth().padding(16.dp).pointerInput(corners, corners.drag)
            LayoutNodes.begin(composer, Boxes.measurePolicy(Alignments.CENTER, false), areaModifier)
            // The two replace groups have distinct keys, so the photo's slots stay apart from the
            // empty branch's.
            if (bitmap == null) {
                composer.startReplaceGroup(1622437210)
                composer.end(false)
            } else {
                composer.startReplaceGroup(1622437211)
                Images.image(BitmapPainter(bitmap.asImageBitmap()), SizeModifiers.FILL_MAX_SIZE, composer, 48)
                // Drawn after the image, so the quad and handles sit over the photo.
                Canvases.canvas(SizeModifiers.FILL_MAX_SIZE, corners, composer, 6)
                composer.end(false)
            }
            composer.end(true)
            val rowModifier = ModifierRoot.INSTANCE.fillMaxWidth().padding(16.dp)
            LayoutNodes.begin(composer, Rows.measurePolicy(Arrangements.spacedBy(10.0f), Alignments.CENTER_VERTICALLY, composer, 54), rowModifier)
            AppWidgets.button(StringResources.get(unnamed.app.R.string.cancel, composer), onCancel, WeightModifier(1.0f), false, true, 52.0f, 0L, composer, 0, 80)
            val confirm = CropConfirm()
            confirm.onConfirm = onConfirm
            confirm.points = points
            // Confirm gets !busy where Cancel gets true, so only Confirm depends on busy.
            AppWidgets.button(StringResources.get(unnamed.app.R.string.confirm, composer), confirm, WeightModifier(1.0f), true, !busy, 52.0f, 0L, composer, 0, 64)
            composer.end(true)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        // When the group can restart, a kind-5 WidgetRestart keeps the five arguments and calls
        // content again.
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            val restart = WidgetRestart(5)
            restart.first = bitmap
            restart.second = cropPoints
            restart.third = busy
            restart.fourth = onCancel
            restart.fifth = onConfirm
            scopeUpdate.block = restart
        }
    }
}

/**
 * The cropper's corners over the photo, which is drawn fitted and centred: as a draw lambda it draws
 * the quad and its handles; with [drag] a drag moves the corner nearest to where it starts.
 */
class CropCorners : OneArgFunction {
    @JvmField var bitmap: Bitmap? = null
    @JvmField var points: MutableState<Any?>? = null
    @JvmField var colour: Long = 0

    /** Left, top and scale of the fitted photo in an area of the given size. */
    private fun frame(width: Float, height: Float): FloatArray {
        val photo = bitmap!!
        val scale = min(width / photo.width, height / photo.height)
        return floatArrayOf((width - photo.width * scale) / 2, (height - photo.height * scale) / 2, scale)
    }

    /**
     * Maps a normalized corner to area pixels: with that frame, x 0.1 gives 200 + 0.1 × 600 = 260.
     */
    private fun corner(frame: FloatArray, quad: FloatArray, index: Int): Offset {
        val photo = bitmap!!
        return Offset(frame[0] + quad[2 * index] * photo.width * frame[2], frame[1] + quad[2 * index + 1] * photo.height * frame[2])
    }

    override fun invoke(scope: Any?): Any? {
        val draw = scope as DrawScope
        if (bitmap == null) return Unit
        val frame = frame(draw.size.width, draw.size.height)
        val quad = points!!.value as FloatArray
        val accent = Color(colour.toULong())
        val outline = Path()
        for (index in 0 until 4) {
            val at = corner(frame, quad, index)
            if (index == 0) outline.moveTo(at.x, at.y) else outline.lineTo(at.x, at.y)
            draw.drawCircle(accent, 10.dp.value * draw.density, at)
        }
        outline.close()
        draw.drawPath(outline, accent, style = Stroke(2.dp.value * draw.density))
        return Unit
    }

    @JvmField val drag = PointerInputEventHandler { dragCorners() }

    /**
     * A drag moves the corner nearest its start point. Each move maps the finger back through the
     * current frame and clamps the result to 0..1, so x 320 with that frame gives 0.2. Each move
     * stores a new array instead of editing the current one. If there is no bitmap when the
     * handler starts, drags go unhandled.
     */
    private suspend fun PointerInputScope.dragCorners() {
        if (bitmap == null) return
        var dragged = -1
        detectDragGestures(
            onDragStart = { start ->
                val frame = frame(size.width.toFloat(), size.height.toFloat())
                val quad = points!!.value as FloatArray
                dragged = (0 until 4).minBy { (corner(frame, quad, it) - start).getDistance() }
            },
            onDragEnd = { dragged = -1 },
            onDrag = { change, _ ->
                val frame = frame(size.width.toFloat(), size.height.toFloat())
                val photo = bitmap!!
                val next = (points!!.value as FloatArray).copyOf()
                next[2 * dragged] = ((change.position.x - frame[0]) / (photo.width * frame[2])).coerceIn(0f, 1f)
                next[2 * dragged + 1] = ((change.position.y - frame[1]) / (photo.height * frame[2])).coerceIn(0f, 1f)
                points!!.value = next
            },
        )
    }
}

/** Confirm: the corners as they stand now. */
class CropConfirm : NoArgFunction {
    @JvmField var onConfirm: OneArgFunction? = null
    @JvmField var points: MutableState<Any?>? = null

    /**
     * Hands over a copy, so later drags leave what the callback received unchanged.
     */
    override fun invoke(): Any? = onConfirm!!.invoke((points!!.value as FloatArray).copyOf())
}
