/*
 * A player action whose equality, hash and text depend only on its player, so PlayActions on equal
 * players compare equal.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

class PlayAction(
    override val player: PlayerControl
) : PlayerAction {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayAction) return false

        if (player != other.player) return false

        return true
    }

    override fun hashCode(): Int {
        return player.hashCode()
    }

    override fun toString(): String {
        return "Play(player=$player)"
    }
}
