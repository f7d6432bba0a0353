package br.virtus.jfl.amiot.data.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base [RecyclerView] view holder bound to an item of type [T].
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Custom binding of items display.
     */
    abstract fun bind(item: T, position: Int)
}
