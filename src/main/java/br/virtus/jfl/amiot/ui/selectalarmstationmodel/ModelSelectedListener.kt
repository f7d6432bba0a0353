/*
 * Copies the spinner's selected position into the view model's modelPosition, which feeds
 * canProceed; clearing the selection leaves the last position in place.
 */
package br.virtus.jfl.amiot.ui.selectalarmstationmodel

import android.view.View
import android.widget.AdapterView

class ModelSelectedListener(private val fragment: SelectSoltaVoModelFragment) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        this.fragment.viewModel.modelPosition.value = position
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
