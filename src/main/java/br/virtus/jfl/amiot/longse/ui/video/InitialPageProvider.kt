package br.virtus.jfl.amiot.longse.ui.video

import androidx.compose.runtime.MutableState

// InitialPageProvider retorna a página inicial a partir do estado da página inicial.
private class InitialPageProvider(private val newInitialPage: MutableState<Int>) : Function0<Int> {
    override fun invoke(): Int {
        // Reads the state on every call, returning its current value, not a snapshot.
        return newInitialPage.value
    }
}
