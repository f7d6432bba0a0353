package br.virtus.jfl.amiot.ui.cftvplayer

/**
 * Ação para parar reprodução no player fornecido.
 */
data class StopAction(override val player: PlayerControl) : PlayerAction {
    /**
     * Prints Stop rather than the class name, for shorter logs.
     */
    override fun toString(): String {
        return "Stop(player=$player)"
    }
}
