package br.virtus.jfl.amiot.longse.ui.video

import android.view.View

// ItemSelectFilter é um filtro para seleções de itens.
// Verifica se há um player na posição especificada e executa a ação apropriada.
internal class ItemSelectFilter(
    private val playerViews: List<View>,
    private val onItemSelected: (Int) -> Unit  // Executado em seleções de itens
) : (Int) -> Unit {
    // Quando uma seleção de item ocorre, verifica se há um player naquela
    // posição e executa onItemSelected.
    override fun invoke(playerIndex: Int) {
        val view = playerViews.getOrNull(playerIndex)
        // An index with no matching view, such as 5 when playerViews holds four entries, never
        // reaches onItemSelected.
        if (view != null) {
            onItemSelected(playerIndex)
        }
    }
}
