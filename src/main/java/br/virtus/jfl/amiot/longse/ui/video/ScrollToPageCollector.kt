package br.virtus.jfl.amiot.longse.ui.video

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// ScrollToPageCollector é um FlowCollector que processa eventos de rolagem para
// uma página específica em uma visualização rolável.
private class ScrollToPageCollector(private val pagerState: PagerState) : FlowCollector<Int> {
    // Quando um evento de rolagem para a página ocorre, chama scrollToPage para
    // rolar para a página especificada.
    override suspend fun emit(value: Int) {
        scrollToPage(value)
    }

    // scrollToPage espera um pequeno atraso e depois chama
    // PagerState.scrollToPage para rolar o pager até a página especificada.
    private suspend fun scrollToPage(page: Int) {
        // Each value waits 10 ms first; if the collecting coroutine is cancelled during that wait,
        // the pager never moves.
        delay(10L)
        pagerState.scrollToPage(page)
    }
}
