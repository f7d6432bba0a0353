package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.SparseArray

import kotlin.Pair

/**
 * Keeps the page views by index and holds callbacks until a page has all its views.
 */
class PagesManager(var currentPage: Int = 0) {

  private val tag = PagesManager::class.java.canonicalName

  /** Page views by page index. */
  val pageViews = SparseArray<GridPageView>()

  /** Callbacks waiting for their page to be ready, by page index. */
  val pendingCallbacks = SparseArray<(PageViews) -> Unit>()

  /**
   * Int.MIN_VALUE marks bounds that have not been set yet.
   */
  var minBounds: Pair<Int, Int> = Int.MIN_VALUE to Int.MIN_VALUE
  var maxBounds: Pair<Int, Int> = Int.MIN_VALUE to Int.MIN_VALUE

  private val enabled = true
  internal val autoScroll = true

  var layoutChangeListener: (Pair<Int, Int>, Pair<Int, Int>) -> Unit = { _, _ -> }


  /**
   * onReady runs at once only when the page holds a view for every cell of its layout; otherwise
   * it waits, and a later callback for the same index replaces it.
   */
  fun onPageReady(index: Int, onReady: (PageViews) -> Unit) {
    pageViews[index]?.viewsByPosition?.takeIf { it.size() == pageViews[index]!!.layout.product() }?.let {
      onReady(PageViews(index, pageViews[index]!!.pageContainer.itemView, it))
    } ?: pendingCallbacks.append(index, onReady)
  }

  /**
   * Builds the grid of the page bound at [position] in the current layout; once all its cells are
   * bound, the callback waiting for that page runs.
   */
  fun createPageView(pageContainer: PageContainer, position: Int) {
    pageViews.put(position, GridPageView(pageContainer, minBounds, position, 0, pageContainer.id).also {
      it.onBindItemsListener = PageItemsBinder(this)
    })
  }
}
