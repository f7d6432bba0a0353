package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.SparseArray
import android.view.View

/**
 * Cache de views por página, associado ao listener de gestos.
 */
internal class ViewCache(val listener: InteractionListener) {

    val enabled = true

    /**
     * Cache de visualizações organizado em [SparseArray]s aninhadas
     */
    val cachedViews = SparseArray<SparseArray<View>>()
}
