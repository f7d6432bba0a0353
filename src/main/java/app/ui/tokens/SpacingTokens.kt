package app.ui.tokens

/**
 * Dimension values shared by the surface tokens.
 */
object SpacingTokens {
    /**
     * Plain Float values; SurfaceTokens derives several widths and sizes from zeroDp.
     */
    val zeroDp = 0.0f
    val oneDp = 1.0f
    val sixDp = 6.0f
}
