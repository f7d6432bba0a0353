package br.virtus.jfl.amiot.longse.ui.video

// RetryStartPlayersAction encapsula a ação de tentar iniciar novamente o reprodutor.
private class RetryStartPlayersAction(private val retryStartPlayers: () -> Unit): Function0<Unit> {
    // invoke invoca o retorno de chamada para tentar iniciar novamente os reprodutores.
    override fun invoke() {
        // Each invoke triggers exactly one retryStartPlayers call.
        retryStartPlayers()
    }
}
