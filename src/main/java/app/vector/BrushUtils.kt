/*
 * Converts a BrushSpec to a Compose Brush: a shader wins over the color, and no shader with color
 * 0 yields null.
 */
package app.vector

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor
import player.BrushSpec

object BrushUtils {
    @JvmStatic
    fun BrushSpec.toBrush(): Brush? {
        if (shader == null && color == 0) {
            return null
        }
        return if (shader != null) ShaderBrush(shader) else SolidColor(Color(color))
    }
}
