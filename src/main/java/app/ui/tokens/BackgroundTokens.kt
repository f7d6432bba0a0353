/*
 * Holds defaultIndex 0. init only reads Material 3's internal Background and CornerExtraLarge
 * tokens, which the file's visibility suppressions make reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")
package app.ui.tokens

import androidx.compose.material3.tokens.ColorSchemeKeyTokens
import androidx.compose.material3.tokens.ShapeKeyTokens

object BackgroundTokens {
    val defaultIndex = 0

    init {
        ColorSchemeKeyTokens.Background
        ShapeKeyTokens.CornerExtraLarge
    }
}
