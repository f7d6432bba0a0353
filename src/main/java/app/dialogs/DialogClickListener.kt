/*
 * Handles the search dialog's buttons by action code. Code 0 sends the adapter's selected station
 * as a broadcast limited to this app's package, then clears the shared selection and dismisses.
 * Any other code dismisses and then clears. Selection and search state live in SearchDialog's
 * companion, so both paths reset them and the next search opens in the searching state.
 */
package app.dialogs

import android.content.Intent
import android.util.Log
import android.view.View

class DialogClickListener(private val dialog: SearchDialog, private val action: Int) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (action){
			0->{
				Log.d("SearchDialog", "onCreateView::btOk::setOnClickListener::onClick")
				// resultsAdapter must be set before a click. With no selected item, nothing is
				// sent and the dialog stays open.
				if (SearchDialog.resultsAdapter!!.getSelectedSoltaVo() != null) {
						val selectedSt = SearchDialog.resultsAdapter!!.getSelectedSoltaVo()
                    // Broadcast the selected alarm station.
                    val it = Intent()
                    // Broadcast, limited to this app's package, whose extras carry the selected station's fields.
                    it.action = "br.virtus.jfl.amiot.SELECT_SEARCH_ALARM_STATION"
                    // If the fragment has no activity, the safe calls skip both this and the send
                    // below.
                    it.setPackage(dialog.activity?.packageName)
                    it.putExtra("SELECTED_SOLTAVO_MODEL", selectedSt!!.model)
                    it.putExtra("INTENT_TYPE", "NETWORK")
                    it.putExtra("SELECTED_SOLTAVO_MAC", selectedSt.mac)
                    it.putExtra("SELECTED_SOLTAVO_PORT", selectedSt.port)
                    it.putExtra("SELECTED_SOLTAVO_IP_DDNS", selectedSt.ipDdns)
                    it.putExtra("SELECTED_SOLTAVO_SERIAL_NUMBER", selectedSt.serialNumber)
                    it.putExtra("SELECTED_SOLTAVO_CONNECTION_MODE", selectedSt.connectionMode)
                    dialog.activity?.sendBroadcast(it)
					// The reset runs before dismiss, so the shared state is cleared even if
					// dismissing throws. In the cancel branch the exception is caught, so the
					// reset after it still runs.
					SearchDialog.resetSelection()
					try {dialog.dismiss()
					} catch (e: Exception) {android.util.Log.e("SearchDialog", "selectResult: ", e)}
				} else {
					Log.d("SearchDialog", "selectResult::null")
				}
			}
			else->{
				Log.d("SearchDialog", "onCreateView::btCancel::setOnClickListener::onClick")
				try {dialog.dismiss()
				} catch (e: Exception) {android.util.Log.e("SearchDialog", "onClick: ", e)}
				SearchDialog.resetSelection()
			}
		}
	}
}
