/*
 * Confirming the error dialog calls back into the fragment's promptForFloorplan.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan

import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog

class DialogDismissCallback(private val fragment: TabFloorplanFragment) : CustomErrorDialog.ConfirmListener {
    override fun onConfirm() {
        fragment.promptForFloorplan()
    }
}
