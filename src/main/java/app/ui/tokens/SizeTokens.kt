package app.ui.tokens

import androidx.compose.ui.unit.Dp

/**
 * Unlike the other token objects, these sizes are Dp values instead of staying raw Floats.
 */
object SizeTokens {
    val size28 = Dp(28.0f)
    val size16 = Dp(16.0f)
    val size12 = Dp(12.0f)
    val size8 = Dp(8.0f)
    val size4 = Dp(4.0f)
}
