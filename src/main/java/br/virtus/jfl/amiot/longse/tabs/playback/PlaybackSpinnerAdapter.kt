/*
 * Spinner adapter for channel items that uses one layout for the selected view and, unless changed
 * elsewhere, for the drop-down rows as well.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import br.virtus.jfl.amiot.R

import java.util.ArrayList

class PlaybackSpinnerAdapter(
    context: Context,
    list: List<LongsePlaybackFragment.ChannelItem>
) : ArrayAdapter<LongsePlaybackFragment.ChannelItem>(
    context, R.layout.spinner_playback_dvr_selected, list
) {
    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = super.getDropDownView(position, convertView, parent)

        // The drop-down list's padding is stripped every time a row is built.
        parent.setPadding(0, 0, 0, 0)

        return view
    }
}
