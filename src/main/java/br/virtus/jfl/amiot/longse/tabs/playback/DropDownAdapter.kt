/*
 * Feeds string items to a spinner through ArrayAdapter, taking resource, items and context in that
 * order and passing them on in ArrayAdapter's order. Each time a drop-down row is built, the
 * padding of its parent list is set to zero on all sides.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class DropDownAdapter(
    resource: Int, items: Array<String>, context: Context
) : ArrayAdapter<String>(
    context, resource, items
) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getDropDownView(position, convertView, parent)
        parent.setPadding(0, 0, 0, 0)
        return v
    }
}
