package gesture

/**
 * Where a tap landed on a player, as the tap gesture detector reports it.
 */
typealias TapPosition = androidx.compose.ui.geometry.Offset
