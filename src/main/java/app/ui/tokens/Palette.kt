package app.ui.tokens

import androidx.compose.ui.graphics.u_2

/**
 * Every field is a val assigned exactly once in the init block, so a field added here without an
 * assignment there fails to compile.
 */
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
        // Calls whose result is not stored still run, once per line and in this order.
        u_2.d(0, 0, 0)
        u_2.d(0, 0, 0)
        paletteDarkRed = u_2.d(65, 14, 11)
        // paletteWhitePurple, paletteWhitePlum and paletteWhitePink pass the same arguments as
        // this field, but each comes from its own call.
        paletteWhite = u_2.d(255, 255, 255)
        u_2.d(96, 20, 16)
        u_2.d(140, 29, 24)
        paletteRed = u_2.d(179, 38, 30)
        u_2.d(220, 54, 46)
        u_2.d(228, 105, 98)
        u_2.d(236, 146, 142)
        u_2.d(242, 184, 181)
        paletteRedLight = u_2.d(249, 222, 220)
        u_2.d(252, 238, 238)
        u_2.d(255, 251, 249)
        // Same arguments as the unstored first calls of each run; a field takes whichever step of
        // its run it is assigned from.
        paletteBlackDeep = u_2.d(0, 0, 0)
        paletteDarkGray = u_2.d(28, 27, 31)
        u_2.d(255, 255, 255)
        paletteMidGray = u_2.d(49, 48, 51)
        u_2.d(72, 70, 73)
        u_2.d(96, 93, 98)
        u_2.d(120, 117, 121)
        u_2.d(147, 144, 148)
        u_2.d(174, 170, 174)
        u_2.d(201, 197, 202)
        u_2.d(230, 225, 229)
        paletteOffWhite = u_2.d(244, 239, 244)
        // The same arguments recur near the end of later runs without being stored. Within each
        // run the arguments rise from (0, 0, 0) toward 255, so moving an assignment to another
        // line changes the field's value.
        paletteBackgroundInverse = u_2.d(255, 251, 254)
        u_2.d(0, 0, 0)
        u_2.d(29, 26, 34)
        u_2.d(255, 255, 255)
        u_2.d(50, 47, 55)
        paletteSlate = u_2.d(73, 69, 79)
        u_2.d(96, 93, 102)
        paletteGray = u_2.d(121, 116, 126)
        u_2.d(147, 143, 153)
        u_2.d(174, 169, 180)
        paletteGrayPale = u_2.d(202, 196, 208)
        paletteLilac = u_2.d(231, 224, 236)
        u_2.d(245, 238, 250)
        u_2.d(255, 251, 254)
        u_2.d(0, 0, 0)
        paletteDeepPurple = u_2.d(33, 0, 93)
        paletteWhitePurple = u_2.d(255, 255, 255)
        u_2.d(56, 30, 114)
        u_2.d(79, 55, 139)
        palettePurple = u_2.d(103, 80, 164)
        u_2.d(127, 103, 190)
        u_2.d(154, 130, 219)
        u_2.d(182, 157, 248)
        paletteLavender = u_2.d(208, 188, 255)
        paletteLavenderPale = u_2.d(234, 221, 255)
        u_2.d(246, 237, 255)
        u_2.d(255, 251, 254)
        u_2.d(0, 0, 0)
        paletteDeepPlum = u_2.d(29, 25, 43)
        paletteWhitePlum = u_2.d(255, 255, 255)
        u_2.d(51, 45, 65)
        u_2.d(74, 68, 88)
        paletteWine = u_2.d(98, 91, 113)
        u_2.d(122, 114, 137)
        u_2.d(149, 141, 165)
        u_2.d(176, 167, 192)
        u_2.d(204, 194, 220)
        paletteLavenderLight = u_2.d(232, 222, 248)
        u_2.d(246, 237, 255)
        u_2.d(255, 251, 254)
        u_2.d(0, 0, 0)
        paletteDarkPink = u_2.d(49, 17, 29)
        paletteWhitePink = u_2.d(255, 255, 255)
        u_2.d(73, 37, 50)
        u_2.d(99, 59, 72)
        paletteMauve = u_2.d(125, 82, 96)
        u_2.d(152, 105, 119)
        u_2.d(181, 131, 146)
        u_2.d(210, 157, 172)
        u_2.d(239, 184, 200)
        palettePink = u_2.d(255, 216, 228)
        u_2.d(255, 236, 241)
        u_2.d(255, 251, 250)
        u_2.d(255, 255, 255)
    }
}
