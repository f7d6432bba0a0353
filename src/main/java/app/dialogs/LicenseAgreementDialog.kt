/*
 * Shows a full-screen license dialog whose statusLine is enabled only after the license text has
 * been scrolled to its end. Progress is kept in companion flags that outlive the view, so a
 * recreated view restores the enabled states from them. ScrollBottomListener detects the end and
 * sets scrolledToBottom. Clicks go to external listeners chosen by numeric codes.
 */
package app.dialogs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.DialogFragment
import app.binding.NotificationItemBinding
import app.ui.click.ItemClickListener
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import org.sufficientlysecure.htmltextview.HtmlTextView

class LicenseAgreementDialog : DialogFragment() {

    companion object {
        /**
         * Shared by every instance and kept when the view is recreated. ScrollBottomListener sets
         * it to true, and nothing here sets it back.
         */
        var scrolledToBottom = false
        /**
         * Read only to restore actionIcon's enabled state on a recreated view.
         */
        var accepted = false
    }

    var listener: LicenseListener? = null
    var binding: NotificationItemBinding? = null

    interface LicenseListener {
        fun onAccept()
        fun onDecline()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.software_license_agreement_dialog, container, false
        ).apply { binding = NotificationItemBinding.bind(this) }
    }


    override fun onResume() {
        super.onResume()
        try {
            // The window exists by onResume, so it is stretched here. A failure is only logged.
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } catch (e: Exception) {
            Log.e("q4.m", "onResume: " + e.message)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Button listeners.
        binding!!.actionIcon.setOnClickListener(ActionClickListener(this, 15))
        binding!!.statusIcon.setOnClickListener(ViewClickDispatcher(this, 20))
        val statusLine = binding!!.statusLine
        // On a first view these flags are false, so the layout's default enabled states stay.
        if (scrolledToBottom) {
            statusLine.isEnabled = true
            binding!!.actionIcon.isEnabled = accepted
        }
        statusLine.setOnClickListener(ItemClickListener(4, statusLine, this))
        // License scrolling component and listener. The check also runs once after the first
        // layout: a text that fits (the ScrollView fills its viewport) is at its end already.
        val scrollView: ScrollView = binding!!.titleText as ScrollView
        val bottomListener = ScrollBottomListener(scrollView, this)
        scrollView.viewTreeObserver.addOnScrollChangedListener(bottomListener)
        // post delays the check until after layout, when the child's bottom and the view height
        // are known. The null test skips it if the view was destroyed first.
        scrollView.post { if (binding != null) bottomListener.onScrollChanged() }
        // Title and license texts are set as HTML.
        (binding!!.eventText as HtmlTextView).setHtml(getString(R.string.software_license_agreement_title))
        (binding!!.descriptionText as HtmlTextView).setHtml(getString(R.string.software_license_agreement))
    }



    override fun onDestroyView() {
        // For a retained dialog, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down.
        dialog?.apply { if (retainInstance) { setDismissMessage(null) }}
        // Dropped with the view, so the delayed scroll check sees null and does nothing.
        binding = null
        super.onDestroyView()
    }


    override fun getTheme(): Int {

        return R.style.RoundedCornersDialog
    }
}
