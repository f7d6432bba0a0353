package androidx.compose.ui.graphics

/** Colours of the camera player's panels. */
object s_2 {
    /** The backdrop the player's error panel is laid on. */
    val c: Color = Color.Black
}
