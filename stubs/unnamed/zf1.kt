// Stand-in for the boxed androidx.compose.ui.geometry.Offset: a holds the packed value, x in the
// high and y in the low 32 bits (the same packing as Offset.packedValue).
package unnamed

data class zf1(@JvmField val a: Long) {
    companion object {
        @JvmStatic
        fun a(packed: Long): zf1 = zf1(packed)
    }
}
