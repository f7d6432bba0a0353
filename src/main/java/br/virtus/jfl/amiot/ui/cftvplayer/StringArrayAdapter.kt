/*
 * Spinner adapter over a fixed string array with a row layout given by the caller; each drop-down
 * row it builds clears the parent's padding.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class StringArrayAdapter(resource: Int, strings: Array<String>, context: Context) :
    ArrayAdapter<String>(context, resource, strings) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dropDownView = super.getDropDownView(position, convertView, parent)
        parent.setPadding(0, 0, 0, 0)
        return dropDownView
    }
}
