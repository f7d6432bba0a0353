package androidx.compose.ui.graphics

/** Colour values as their packed Long. */
object u_2 {
    /** An opaque sRGB colour from 0..255 components. */
    @JvmStatic
    fun d(red: Int, green: Int, blue: Int): Long = Color(red, green, blue).value.toLong()
}
