/*
 * Keeps a second list aligned with this one when this list returns to its start.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollSyncListener(
    private val recyclerView: RecyclerView,
    private val owner: PaginationManager
) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
      val index = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
      // Syncs only when the first item is fully visible.
      if (index == 0)
        owner.recyclerView.scrollToPosition(index)
    }
}
