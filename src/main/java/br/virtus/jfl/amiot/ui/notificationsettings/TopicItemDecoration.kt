package br.virtus.jfl.amiot.ui.notificationsettings

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * Only onDraw is overridden, so the inherited vertical item offsets still space the rows, just
 * without lines.
 */
class TopicItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL) {
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Dividers are not drawn; only the item offsets apply
    }


}
