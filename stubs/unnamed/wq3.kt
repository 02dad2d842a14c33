// Stand-in for kotlin.ranges' Int.coerceIn(min, max).
package unnamed

object wq3 {
    @JvmStatic
    fun c(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
}
