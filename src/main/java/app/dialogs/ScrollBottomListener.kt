/*
 * Enables the license dialog's statusLine once its ScrollView reaches the end, and sets
 * scrolledToBottom.
 */
package app.dialogs

import android.view.ViewTreeObserver
import android.widget.ScrollView

class ScrollBottomListener(private val scrollView: ScrollView, private val owner: LicenseAgreementDialog)
    : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        // This is the distance left to scroll. For example, a child bottom of 2000, padding 0,
        // height 800 and scrollY 1200 leave 0.
        val bottomDetector = scrollView.getChildAt(scrollView.childCount - 1).bottom +
                scrollView.paddingBottom - (scrollView.height + scrollView.scrollY)
        if ((bottomDetector == 0)) {
            owner.binding!!.apply {
                statusLine.isEnabled = true
                LicenseAgreementDialog.scrolledToBottom = true }}}
}
