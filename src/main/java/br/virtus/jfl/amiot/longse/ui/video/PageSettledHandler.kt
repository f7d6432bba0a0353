package br.virtus.jfl.amiot.longse.ui.video

// PageSettledHandler lida com uma mudança de página que já está assentada.
private class PageSettledHandler(
    private val onNewPageSettled: Function1<Int, Unit>,  // Um retorno de chamada executado quando uma determinada página foi assentada.
    private val updateExternalUI: Function0<Unit>  // Um retorno de chamada para atualizar a IU externa quando uma página assenta.
) : Function1<Int, Unit> {
    // Chamado quando uma nova página estabiliza.
    // Notifica a nova página e atualiza a IU externa.
    override fun invoke(pageIndex: Int) {
        // onNewPageSettled runs before updateExternalUI; swapping them would refresh the external
        // UI before the page is reported.
        onNewPageSettled(pageIndex)
        updateExternalUI()
    }
}
