/*
 * Supplies fixed-height page items to a RecyclerView while the binding itself is done by
 * bindCallback. With no callback set, pages are inflated but left unbound.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.virtus.jfl.amiot.R

class PagesAdapter(
  private var itemCount: Int,
  private val itemHeight: Int,
) : RecyclerView.Adapter<PagesAdapter.PageViewHolder>() {

  var bindCallback: ((PageViewHolder, position: Int) -> Unit)? = null

  data class PageViewHolder(val view: View, val id :Long) : RecyclerView.ViewHolder(view)

  override fun getItemCount(): Int = itemCount

  fun setItemCount(count: Int) {
    itemCount = count
  }

  override fun getItemViewType(position: Int): Int {
    // A distinct view type per position prevents a holder built for one page from being recycled
    // into another.
    return position
  }

  override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
    bindCallback?.invoke(holder, position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(R.layout.page_view_item, parent, false)
    // The creation time in nanoseconds gives each holder its own id.
    val holder = PageViewHolder(view, System.nanoTime())
    // A height of zero or less keeps the height from the layout file.
    if (itemHeight > 0) {
      holder.view.layoutParams = holder.view.layoutParams.apply {
        height = itemHeight
      }
    }
    return holder
  }
}
