package br.virtus.jfl.amiot.longse.ui.video

import androidx.compose.foundation.pager.PagerState

// CurrentPageProvider retorna a página atual a partir do estado do pager.
private class CurrentPageProvider(private val pagerState: PagerState) : Function0<Int> {
    override fun invoke(): Int {
        // Reads pagerState on every call, so the page is never cached.
        return pagerState.currentPage
    }
}
