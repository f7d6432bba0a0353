/*
 * Spinner adapter that shows DVR options, with the selected-DVR layout used for each row.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import br.virtus.jfl.amiot.R

/**
 * Adaptador de Spinner para CFTVPlaybackFragment
 */
internal class PlaybackSpinnerAdapter(
    context: Context,
    items: ArrayList<CFTVPlaybackFragment.DvrOption>
) : ArrayAdapter<CFTVPlaybackFragment.DvrOption>(context, R.layout.spinner_playback_dvr_selected, items) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dropDownView = super.getDropDownView(position, convertView, parent)
        // Runs for every drop-down row that is built, so the list's padding stays at zero.
        parent.setPadding(0, 0, 0, 0)
        return dropDownView
    }
}
