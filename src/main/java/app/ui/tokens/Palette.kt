/*
 * Defines the palette as packed Longs. init builds Compose Colors from red, green and blue values
 * in 0–255, with the default alpha of 255, and stores the bits of the kept ones. Each val is
 * declared without an initializer, so Kotlin requires exactly one assignment to it inside init.
 * Removing an assignment or adding a second one fails to compile. ColorRoles copies these fields,
 * so the first use of any role runs this block once.
 */
package app.ui.tokens

import androidx.compose.ui.graphics.Color

object Palette {
    val paletteDarkRed: Long
    val paletteWhite: Long
    val paletteRed: Long
    val paletteRedLight: Long
    val paletteBlackDeep: Long
    val paletteDarkGray: Long
    val paletteMidGray: Long
    val paletteOffWhite: Long
    val paletteBackgroundInverse: Long
    val paletteSlate: Long
    val paletteGray: Long
    val paletteGrayPale: Long
    val paletteLilac: Long
    val paletteDeepPurple: Long
    val paletteWhitePurple: Long
    val palettePurple: Long
    val paletteLavender: Long
    val paletteLavenderPale: Long
    val paletteDeepPlum: Long
    val paletteWhitePlum: Long
    val paletteWine: Long
    val paletteLavenderLight: Long
    val paletteDarkPink: Long
    val paletteWhitePink: Long
    val paletteMauve: Long
    val palettePink: Long

    // Every tone is computed; only some of them are kept as fields.
    init {
        Color(0, 0, 0).value.toLong()
        Color(0, 0, 0).value.toLong()
        // value is the ULong inside a Color. For sRGB the ARGB word sits in the upper 32 bits, so
        // Color(65, 14, 11) becomes 0xFF410E0B00000000. With alpha 255, every Long stored here is
        // negative.
        paletteDarkRed = Color(65, 14, 11).value.toLong()
        // To rebuild a Color, use Color(field.toULong()). Color(Long) expects ARGB in the low 32
        // bits, which are zero here, so it would yield transparent black.
        paletteWhite = Color(255, 255, 255).value.toLong()
        Color(96, 20, 16).value.toLong()
        Color(140, 29, 24).value.toLong()
        paletteRed = Color(179, 38, 30).value.toLong()
        Color(220, 54, 46).value.toLong()
        Color(228, 105, 98).value.toLong()
        Color(236, 146, 142).value.toLong()
        Color(242, 184, 181).value.toLong()
        paletteRedLight = Color(249, 222, 220).value.toLong()
        Color(252, 238, 238).value.toLong()
        Color(255, 251, 249).value.toLong()
        // Color(0, 0, 0) keeps alpha 255, so paletteBlackDeep is opaque black.
        paletteBlackDeep = Color(0, 0, 0).value.toLong()
        // paletteDarkGray backs both onBackgroundColor and onSurfaceColor in ColorRoles.
        paletteDarkGray = Color(28, 27, 31).value.toLong()
        Color(255, 255, 255).value.toLong()
        paletteMidGray = Color(49, 48, 51).value.toLong()
        Color(72, 70, 73).value.toLong()
        Color(96, 93, 98).value.toLong()
        Color(120, 117, 121).value.toLong()
        Color(147, 144, 148).value.toLong()
        Color(174, 170, 174).value.toLong()
        Color(201, 197, 202).value.toLong()
        Color(230, 225, 229).value.toLong()
        paletteOffWhite = Color(244, 239, 244).value.toLong()
        // paletteBackgroundInverse is (255, 251, 254). ColorRoles uses it for both backgroundColor
        // and surfaceColor.
        paletteBackgroundInverse = Color(255, 251, 254).value.toLong()
        Color(0, 0, 0).value.toLong()
        Color(29, 26, 34).value.toLong()
        Color(255, 255, 255).value.toLong()
        Color(50, 47, 55).value.toLong()
        paletteSlate = Color(73, 69, 79).value.toLong()
        Color(96, 93, 102).value.toLong()
        paletteGray = Color(121, 116, 126).value.toLong()
        Color(147, 143, 153).value.toLong()
        Color(174, 169, 180).value.toLong()
        paletteGrayPale = Color(202, 196, 208).value.toLong()
        paletteLilac = Color(231, 224, 236).value.toLong()
        Color(245, 238, 250).value.toLong()
        Color(255, 251, 254).value.toLong()
        Color(0, 0, 0).value.toLong()
        paletteDeepPurple = Color(33, 0, 93).value.toLong()
        // Equal to paletteWhite, as are paletteWhitePlum and paletteWhitePink. All four come from
        // (255, 255, 255) and hold the same Long.
        paletteWhitePurple = Color(255, 255, 255).value.toLong()
        Color(56, 30, 114).value.toLong()
        Color(79, 55, 139).value.toLong()
        // palettePurple, (103, 80, 164), becomes ColorRoles.primaryColor.
        palettePurple = Color(103, 80, 164).value.toLong()
        Color(127, 103, 190).value.toLong()
        Color(154, 130, 219).value.toLong()
        Color(182, 157, 248).value.toLong()
        paletteLavender = Color(208, 188, 255).value.toLong()
        paletteLavenderPale = Color(234, 221, 255).value.toLong()
        Color(246, 237, 255).value.toLong()
        Color(255, 251, 254).value.toLong()
        Color(0, 0, 0).value.toLong()
        paletteDeepPlum = Color(29, 25, 43).value.toLong()
        paletteWhitePlum = Color(255, 255, 255).value.toLong()
        Color(51, 45, 65).value.toLong()
        Color(74, 68, 88).value.toLong()
        paletteWine = Color(98, 91, 113).value.toLong()
        Color(122, 114, 137).value.toLong()
        Color(149, 141, 165).value.toLong()
        Color(176, 167, 192).value.toLong()
        Color(204, 194, 220).value.toLong()
        paletteLavenderLight = Color(232, 222, 248).value.toLong()
        Color(246, 237, 255).value.toLong()
        Color(255, 251, 254).value.toLong()
        Color(0, 0, 0).value.toLong()
        paletteDarkPink = Color(49, 17, 29).value.toLong()
        paletteWhitePink = Color(255, 255, 255).value.toLong()
        Color(73, 37, 50).value.toLong()
        Color(99, 59, 72).value.toLong()
        paletteMauve = Color(125, 82, 96).value.toLong()
        Color(152, 105, 119).value.toLong()
        Color(181, 131, 146).value.toLong()
        Color(210, 157, 172).value.toLong()
        Color(239, 184, 200).value.toLong()
        palettePink = Color(255, 216, 228).value.toLong()
        Color(255, 236, 241).value.toLong()
        Color(255, 251, 250).value.toLong()
        Color(255, 255, 255).value.toLong()
    }
}
