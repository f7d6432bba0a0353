package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.SparseArray
import android.view.View

/**
 * DADOS DE UMA PÁGINA
 */
data class PageViews(
    val number  : Int,         // NÚMERO DA PÁGINA
    val view    : View,        // VIEW PRINCIPAL DA PÁGINA
    val views   : SparseArray<View>          // VIEWS INTERNAS DA PÁGINA
) {
    /**
     * Omits view and prints only the number of inner views.
     */
    override fun toString(): String {
        return "[number: $number, views: ${views.size()}]"
    }
}
