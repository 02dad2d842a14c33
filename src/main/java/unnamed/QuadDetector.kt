package unnamed

import kotlin.math.max

/**
 * Finds a sheet of paper in a camera frame: the luminance is downscaled, thresholded (Otsu), and
 * the largest bright connected region (at least a tenth of the frame) gives the corners by extreme
 * x+y and x−y.
 */
object QuadDetector {
    /** Longest side of the downscaled image. */
    private const val TARGET_SIZE = 160

    /**
     * [luminance] holds one byte a pixel in rows of [width]. Returns the corners normalized to
     * 0..1 in the order TL, TR, BR, BL as x, y pairs, or null when there is no sheet.
     */
    @JvmStatic
    fun detect(luminance: ByteArray, width: Int, height: Int): FloatArray? {
        val step = max(1, (max(width, height) + TARGET_SIZE - 1) / TARGET_SIZE)
        val smallWidth = width / step
        val smallHeight = height / step
        val pixelCount = smallWidth * smallHeight
        if (pixelCount == 0) return null
        // Downscale by averaging step x step blocks.
        val small = IntArray(pixelCount)
        for (y in 0 until smallHeight) {
            for (x in 0 until smallWidth) {
                var sum = 0
                for (blockY in 0 until step) {
                    val row = (y * step + blockY) * width + x * step
                    for (blockX in 0 until step) sum += luminance[row + blockX].toInt() and 0xFF
                }
                small[y * smallWidth + x] = sum / (step * step)
            }
        }
        val threshold = otsuThreshold(small)
        if (threshold < 0) return null
        // Largest 4-connected region brighter than the threshold.
        val labels = IntArray(pixelCount) { -1 }
        val stack = IntArray(pixelCount)
        var bestLabel = -1
        var bestSize = 0
        for (start in 0 until pixelCount) {
            if (small[start] <= threshold || labels[start] >= 0) continue
            var size = 0
            var top = 0
            stack[top++] = start
            labels[start] = start
            while (top > 0) {
                val index = stack[--top]
                size++
                val x = index % smallWidth
                val y = index / smallWidth
                if (x > 0) top = visit(index - 1, start, small, threshold, labels, stack, top)
                if (x < smallWidth - 1) top = visit(index + 1, start, small, threshold, labels, stack, top)
                if (y > 0) top = visit(index - smallWidth, start, small, threshold, labels, stack, top)
                if (y < smallHeight - 1) top = visit(index + smallWidth, start, small, threshold, labels, stack, top)
            }
            if (size > bestSize) {
                bestSize = size
                bestLabel = start
            }
        }
        if (bestLabel < 0 || bestSize * 10 < pixelCount) return null
        // Corners: TL has the least x+y, BR the most; TR has the most x−y, BL the least.
        var topLeft = bestLabel
        var bottomRight = bestLabel
        var topRight = bestLabel
        var bottomLeft = bestLabel
        for (index in 0 until pixelCount) {
            if (labels[index] != bestLabel) continue
            val sum = coordinateSum(index, smallWidth)
            val difference = coordinateDifference(index, smallWidth)
            if (sum < coordinateSum(topLeft, smallWidth)) topLeft = index
            if (sum > coordinateSum(bottomRight, smallWidth)) bottomRight = index
            if (difference > coordinateDifference(topRight, smallWidth)) topRight = index
            if (difference < coordinateDifference(bottomLeft, smallWidth)) bottomLeft = index
        }
        val corners = FloatArray(8)
        for ((corner, index) in intArrayOf(topLeft, topRight, bottomRight, bottomLeft).withIndex()) {
            corners[corner * 2] = ((index % smallWidth) + 0.5f) * step / width
            corners[corner * 2 + 1] = ((index / smallWidth) + 0.5f) * step / height
        }
        return corners
    }

    private fun visit(index: Int, label: Int, small: IntArray, threshold: Int, labels: IntArray, stack: IntArray, top: Int): Int {
        if (small[index] <= threshold || labels[index] >= 0) return top
        labels[index] = label
        stack[top] = index
        return top + 1
    }

    private fun coordinateSum(index: Int, width: Int) = index % width + index / width

    private fun coordinateDifference(index: Int, width: Int) = index % width - index / width

    /** Otsu's threshold (pixels above it are bright), or -1 when the image has a single level. */
    private fun otsuThreshold(pixels: IntArray): Int {
        val histogram = IntArray(256)
        for (value in pixels) histogram[value]++
        val total = pixels.size.toDouble()
        var sumAll = 0.0
        for (level in 0 until 256) sumAll += level.toDouble() * histogram[level]
        var weightBelow = 0.0
        var sumBelow = 0.0
        var bestVariance = 0.0
        var threshold = -1
        for (level in 0 until 256) {
            weightBelow += histogram[level]
            if (weightBelow == 0.0) continue
            val weightAbove = total - weightBelow
            if (weightAbove == 0.0) break
            sumBelow += level.toDouble() * histogram[level]
            val meanBelow = sumBelow / weightBelow
            val meanAbove = (sumAll - sumBelow) / weightAbove
            val variance = weightBelow * weightAbove * (meanBelow - meanAbove) * (meanBelow - meanAbove)
            if (variance > bestVariance) {
                bestVariance = variance
                threshold = level
            }
        }
        return threshold
    }
}
