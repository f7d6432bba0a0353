/*
 * Each role is a packed color Long copied from Palette when this object is first used, so reading
 * any role runs Palette's init first. Two roles copy another role rather than a Palette field.
 */
package app.ui.tokens

/**
 * Mapping of color roles to palette references.
 */
object ColorRoles {
    val backgroundColor = Palette.paletteBackgroundInverse
    val errorColor = Palette.paletteRed
    val errorContainerColor = Palette.paletteRedLight
    val inverseOnSurfaceColor = Palette.paletteOffWhite
    val inversePrimaryColor = Palette.paletteLavender
    val inverseSurfaceColor = Palette.paletteMidGray
    val onBackgroundColor = Palette.paletteDarkGray
    val onErrorColor = Palette.paletteWhite
    val onErrorContainerColor = Palette.paletteDarkRed
    val onPrimaryColor = Palette.paletteWhitePurple
    val onPrimaryContainerColor = Palette.paletteDeepPurple
    val onSecondaryColor = Palette.paletteWhitePlum
    val onSecondaryContainerColor = Palette.paletteDeepPlum
    /**
     * onSurfaceColor copies onBackgroundColor, so both hold paletteDarkGray; repointing
     * onBackgroundColor moves both.
     */
    val onSurfaceColor = onBackgroundColor
    val onSurfaceVariantColor = Palette.paletteSlate
    val onTertiaryColor = Palette.paletteWhitePink
    val onTertiaryContainerColor = Palette.paletteDarkPink
    val outlineColor = Palette.paletteGray
    val outlineVariantColor = Palette.paletteGrayPale
    val primaryColor = Palette.palettePurple
    val primaryContainerColor = Palette.paletteLavenderPale
    val scrimColor = Palette.paletteBlackDeep
    val secondaryColor = Palette.paletteWine
    val secondaryContainerColor = Palette.paletteLavenderLight
    /**
     * surfaceColor copies backgroundColor, so both hold paletteBackgroundInverse.
     */
    val surfaceColor = backgroundColor
    val surfaceVariantColor = Palette.paletteLilac
    val tertiaryColor = Palette.paletteMauve
    val tertiaryContainerColor = Palette.palettePink
}
