/*
 * Shows a network search as one of three panels (progress, results list or message), chosen by the
 * state in the companion. State, texts and the results adapter are companion fields, so they
 * persist across view recreation and can be set before the view exists. onCreateView rebuilds the
 * panel that matches state. showResults and showMessageState switch panels and update state.
 * resetSelection returns the dialog to searching after a cancel or a selection.
 */
package app.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.SearchSoltaVoAdapter

class SearchDialog : DialogFragment() {

	var okButton: Button? = null
	var resultLayout: ConstraintLayout? = null
	var progressLayout: ConstraintLayout? = null
	var resultMessageLayout: ConstraintLayout? = null
	var titleView: TextView? = null
	var messageView: TextView? = null
	var resultsList: RecyclerView? = null

	/**
	 * This is only reachable while the dialog is cancelable, that is, in the results state.
	 */
	override fun onCancel(dialog: DialogInterface) {
		resetSelection()

		super.onCancel(dialog)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)


		val view = inflater.inflate(R.layout.dialog_searching, container, false)
		okButton = view.findViewById(R.id.button_ok)




		val okMsgButton = view.findViewById<Button>(R.id.button_ok_message)
		val cancelButton = view.findViewById<Button>(R.id.button_cancel)
		progressLayout = view.findViewById(R.id.search_progress)
		resultLayout = view.findViewById(R.id.search_result)
		resultMessageLayout = view.findViewById(R.id.search_result_message)
		titleView = view.findViewById(R.id.tvTitle)
		messageView = view.findViewById(R.id.centralListMessage)
		resultsList = view.findViewById(R.id.lv_search_results)
		// Only the results panel can be closed by back or an outside touch; the searching and
		// message panels need a button.
		if (state == 1) { // results
			this.isCancelable = true
			showResults() }
		else {
			this.isCancelable = false
			when (state) {
				0 -> {
					progressLayout!!.visibility = View.VISIBLE
					resultLayout!!.visibility = View.GONE
					resultMessageLayout!!.visibility = View.GONE } //searching
				2 -> showMessageState() } }  //showMessageState
		okButton?.setOnClickListener(DialogClickListener(this, 0)) // select alarm station
		okMsgButton.setOnClickListener(ActionClickListener(this, 14))
		cancelButton.setOnClickListener(DialogClickListener(this, 1)) //cancel

		return view
	}

	override fun onDestroyView() {
		dialog?.apply {
			if (retainInstance) {
				setDismissMessage(null) }}
		super.onDestroyView() }//onDestroy

	fun showMessageState() {
		// The view must exist before this is called, because these fields are set only in
		// onCreateView. Set titleText and messageText first; a null shows empty text.
		state = 2
		titleView!!.text = titleText
		messageView!!.text = messageText
		resultMessageLayout!!.visibility = View.VISIBLE
		progressLayout!!.visibility = View.GONE
		resultLayout!!.visibility = View.GONE }

	fun showResults() {
		state = 1
		// The adapter must already be in resultsAdapter, or the !! below throws.
		val layoutManager = LinearLayoutManager(activity?.applicationContext)
		resultsList!!.layoutManager = layoutManager
		resultsList!!.adapter = resultsAdapter
		// The adapter keeps track of the selected item.
		resultsAdapter!!.setOnItemClickListener { okButton?.isEnabled = true }
		resultLayout!!.visibility = View.VISIBLE
		progressLayout!!.visibility = View.GONE }

	companion object {

		/**
		 * Static, so it survives dialog recreation. It must be set before showResults or an OK
		 * click.
		 */
		var resultsAdapter: SearchSoltaVoAdapter? = null

		// 0 = searching, 1 = results, 2 = message
		var state = 0

		var titleText: String? = null

		var messageText: String? = null

		/**
		 * Called on cancel, on the cancel button and after a selection, so the next dialog opens
		 * in the searching panel.
		 */
		fun resetSelection() {
			// Does nothing when no adapter is set, but state is still reset.
			resultsAdapter?.resetSelected()
			state = 0 }

	}

}
