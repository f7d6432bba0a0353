/*
 * Keeps the internal Material 3 Primary color role, plus raw Float thickness 4 and container
 * height 48. init reads CornerExtraLarge without storing it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")
package app.ui.tokens

import androidx.compose.material3.tokens.ColorSchemeKeyTokens
import androidx.compose.material3.tokens.ShapeKeyTokens

object ButtonTokens {
    val primaryColor = ColorSchemeKeyTokens.Primary

    init {
        ShapeKeyTokens.CornerExtraLarge
    }

    val thickness = 4.0f
    val containerHeight = 48.0f
}
