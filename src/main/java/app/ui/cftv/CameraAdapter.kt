/*
 * RecyclerView adapter whose row count is set from outside and whose binding is handed to a
 * listener, with each row inflated from the given layout into a PageContainer.
 */
package app.ui.cftv

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.ui.cftvplayer.PageContainer

class CameraAdapter(
    val layoutId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives each PageContainer and its position on bind; while null, binding does nothing.
     */
    var bindListener: ((PageContainer, Int) -> Unit)? = null

    // Set by the owner; exposed as a plain field so it does not clash with getItemCount()
    @JvmField
    var itemCount = 0

    override fun getItemCount(): Int = itemCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // The layout's root view must be a ViewGroup, or this cast throws ClassCastException.
        return PageContainer(v as ViewGroup, parent, System.nanoTime())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PageContainer holders.
        bindListener?.invoke(holder as PageContainer, position)
    }
}
