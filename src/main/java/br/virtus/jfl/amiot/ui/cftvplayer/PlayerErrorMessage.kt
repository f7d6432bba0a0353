package br.virtus.jfl.amiot.ui.cftvplayer

// Fornecedor de mensagem de erro
object PlayerErrorMessage : (PlayerError) -> String {
    /**
     * Always returns an empty string, whatever the error.
     */
    override fun invoke(p1: PlayerError): String {
        return ""
    }
}
