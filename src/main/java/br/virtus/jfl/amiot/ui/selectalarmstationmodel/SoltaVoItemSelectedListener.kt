/*
 * Copies the spinner's selected position into the fragment's view model as the connection mode id.
 * When the selection is cleared, the last value is left as it was.
 */
package br.virtus.jfl.amiot.ui.selectalarmstationmodel

import android.view.View
import android.widget.AdapterView

class SoltaVoItemSelectedListener(val fragment: SelectSoltaVoModelFragment) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.viewModel.connectionModeId.value = position
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
