package br.virtus.jfl.amiot.longse.ui.video

import android.view.View

// PlayerZoomFilter é um filtro para pressionamentos em players.
// Verifica se há um player na posição especificada e executa a ação apropriada.
internal class PlayerZoomFilter(
    private val playerViews: List<View>,
    private val onPlayerZoom: (Int) -> Unit  // Executado em pressionamentos em players
) : (Int) -> Unit {
    // Quando um pressionamento de player ocorre, verifica se há um player naquela
    // posição e executa onPlayerZoom.
    override fun invoke(playerIndex: Int) {
        // Out-of-range indexes, negative ones included, are dropped silently, so onPlayerZoom only
        // ever receives an index that has a view.
        val view = playerViews.getOrNull(playerIndex)
        if (view != null) {
            onPlayerZoom(playerIndex)
        }
    }
}
