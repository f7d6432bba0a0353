/*
 * Chains surface tokens. The zero value flows from paddingSize to iconSize, borderWidth and
 * outlineWidth, and outlineRole repeats the SurfaceVariant role. Each alias reads a property
 * declared above it, so moving a line changes what it reads.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")
package app.ui.tokens

import androidx.compose.material3.tokens.ColorSchemeKeyTokens
import androidx.compose.material3.tokens.ShapeKeyTokens

object SurfaceTokens {
    val surfaceVariantRole = ColorSchemeKeyTokens.SurfaceVariant
    val cornerMediumShape = ShapeKeyTokens.CornerMedium
    val paddingSize = SpacingTokens.zeroDp
    val iconSize = paddingSize
    val elevationLevel = SpacingTokens.sixDp
    val borderWidth = iconSize
    val outlineRole = surfaceVariantRole
    val outlineWidth = borderWidth
    val thinWidth = SpacingTokens.oneDp
}
