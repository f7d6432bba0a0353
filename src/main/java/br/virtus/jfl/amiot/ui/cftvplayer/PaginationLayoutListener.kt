/*
 * On each global layout, fills in the pager's first visible position if none is set yet, then
 * reports the view's measured size.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager

class PaginationLayoutListener(val pagination: PaginationManager) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Setting 0 first means a failed lookup, such as with a non-linear layout manager, still
        // leaves a valid page for the listeners to be told about.
        if (pagination.firstVisiblePosition == pagination.noPosition) {
            pagination.firstVisiblePosition = 0
            val recyclerView = pagination.recyclerView
            try {
                pagination.firstVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()
            } catch (e: Exception) {
                Log.e(pagination.logTag, e.message, e)
            }
            pagination.notifyPageChanged()
        }
        pagination.onRecyclerLayoutChange(
            pagination.recyclerView.measuredWidth,
            pagination.recyclerView.measuredHeight
        )
    }
}
