package br.virtus.jfl.amiot.ui.cftvplayer

/**
 * Ação para iniciar playback com o player fornecido.
 */
data class StartAction(override val player: LivePlayer) : PlayerAction {
    /**
     * Prints Start rather than the class name, for shorter logs.
     */
    override fun toString(): String {
        return "Start(player=$player)"
    }
}
