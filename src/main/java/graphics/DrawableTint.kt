package graphics

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/** Tints a view's drawable in one colour. */
object DrawableTint {
    @JvmStatic
    fun tintDrawable(drawable: Drawable?, color: Int) {
        drawable ?: return
        DrawableCompat.setTint(drawable.mutate(), color)
    }
}
