package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * HANDLER DE MUDANÇA DE LAYOUT
 * ARMAZENA O LAYOUT ATUAL E A CONTAGEM BASE DE PÁGINAS
 */
internal class LayoutChangeHandler(val controller: PaginationListController) {
    /**
     * Layout and page count are captured at construction, so they describe the state before the
     * change.
     */
    val layout = controller.pageManager.minBounds
    val baseCount = controller.pagerState.startPage

    fun onLayoutChanged(newLayout: Pair<Int, Int>, lastPage: Int?) = onLayoutChanged(this, newLayout, lastPage)

    companion object {
        /**
         * MÉTODO ESTÁTICO PARA AJUSTAR O LAYOUT DURANTE UMA MUDANÇA
         */
        @JvmStatic
        fun onLayoutChanged(
            handler: LayoutChangeHandler,
            newLayout: Pair<Int, Int>,
            lastPage: Int?
        ) {
            val controller = handler.controller
            val currentLayout = controller.pageManager.minBounds
            val pageCount = controller.pagerState.startPage
            val newCount: Int

            val currentProd = currentLayout.product()
            val previousLayoutProd = handler.layout.product()

            // If the grid grew, slots come from the old snapshot; otherwise from the live count. A
            // non-negative lastPage is used as the slot count directly. Example: baseCount 3 with
            // product 4 gives 12 slots; new product 9 gives ceil(12/9) = 2 pages. The result is at
            // least 1.
            if (currentProd > previousLayoutProd) { // SE O PRODUTO DO LAYOUT ATUAL É MAIOR QUE O DO LAYOUT ANTERIOR
                val page = lastPage ?: -1
                // CALCULA NOVA CONTAGEM DE PÁGINAS BASEADO NO PRODUTO DO LAYOUT ANTERIOR
                newCount = ceil(
                    (if (page < 0) handler.baseCount * 1.0F * previousLayoutProd else page * 1.0F) /
                            newLayout.product()
                ).roundToInt().coerceAtLeast(1)
            } else {
                val index = lastPage ?: -1
                // CALCULA NOVA CONTAGEM DE PÁGINAS UTILIZANDO FLOAT COM O PRODUTO ATUAL
                newCount = ceil(
                    (if (index < 0) pageCount * 1.0F * currentLayout.product() else index * 1.0F) /
                            newLayout.product()
                ).roundToInt().coerceAtLeast(1)
            }
            controller.applyGridSize(newLayout)
            val previousScrollOffset = controller.scrollOffset
            // Integer division by the new product: offset 10 with product 4 gives page 2.
            val previousPageIndex = previousScrollOffset / newLayout.product()
            // AJUSTA CONTAGEM DE ITENS
            controller.setItemCountAndScroll(newCount, previousPageIndex)
            val newScrollOffset = controller.scrollOffset
            Log.d("LayoutChange", "Page $previousPageIndex $newLayout $newScrollOffset")
        }
    }
}
