/*
 * Shows and hides one wait dialog per parent fragment manager, found by the tag
 * "waiting_fragment", and shows error dialogs on the activity's fragment manager. Showing reuses
 * an already added wait dialog and only updates its message. Hiding dismisses with state loss
 * allowed, so it can run after state is saved. The dialog work in each path is wrapped so failures
 * are logged, and the other top-level functions and the object only forward to these.
 */
package br.virtus.amiot.utils

import android.util.Log
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog

internal fun Fragment.hideLoading() {
    Log.d("Fragment.hideLoading", "hideLoading")
    // A wait shown just before (a quick reply) may still be a pending transaction: it is added first, so it is found.
    runCatching { parentFragmentManager.executePendingTransactions() }
    try {
        parentFragmentManager.findFragmentByTag("waiting_fragment")?.let {
            (it as WaitDialog).dismissAllowingStateLoss()
        }
    } catch (e: Throwable) {
        Log.e("Fragment.hideLoading", "Exception on show loading: ", e)
    }
}

internal fun Fragment.showError(message: String) {
    try {
        // Built on the activity's manager rather than the parent one, so the error shows above the
        // whole activity. If the factory returns a dialog that is already added, it is not shown
        // again.
        val alertDialog = CustomErrorDialog.CustomErrorDialogFactory.newInstance(requireActivity().supportFragmentManager, message)
        if (!alertDialog.isAdded) {
            alertDialog.setStyle(0, R.style.CustomAlertDialog)
            alertDialog.isCancelable = false
            alertDialog.show(requireActivity().supportFragmentManager)
        }
    } catch (e: Exception) {
        Log.e("Fragment.showError", "onShowError: ", e)
    }
}

internal fun Fragment.showDefaultLoading() {
    showLoading(getString(R.string.hint_please_wait))
}

internal fun Fragment.showLoading(@StringRes message: Int) {
    showLoading(getString(message))
}

internal fun Fragment.showLoading(message: String?) {

    Log.d("Fragment.showLoading", "showLoading(): message[$message]")

    // A null message falls back to the same please-wait text that showDefaultLoading uses.
    val messageToShow = message ?: getString(R.string.hint_please_wait)

    // A wait shown just before may still be a pending transaction: it is added first, so it is reused.
    runCatching { parentFragmentManager.executePendingTransactions() }
    try {
        var dialog = parentFragmentManager.findFragmentByTag("waiting_fragment") as WaitDialog?
        if (dialog == null || !dialog.isAdded) {
            dialog = WaitDialog.newInstance(parentFragmentManager, messageToShow)
            dialog.setStyle(0, R.style.CustomAlertDialog)
            dialog.showWithDefaults(parentFragmentManager)
        }

        dialog.setMessage(messageToShow)
    } catch (e: Throwable) {
        Log.e("Fragment.showLoading", "Exception on show loading: ", e)
    }
}

fun Fragment.showLoadingRes(@StringRes message: Int) = showLoading(message)

fun Fragment.showLoading3(message: String?) = showLoading(message)

@JvmName("showLoading3Of")
fun showLoading3(fragment: Fragment, message: String?) = fragment.showLoading(message)

fun Fragment.dismissLoading() = hideLoading()

/**
 * The loading helpers above for callers that name the file's object.
 */
object FragmentLoadingUtils {
    fun showLoading(fragment: Fragment, @StringRes message: Int) = fragment.showLoading(message)

    fun hideLoading(fragment: Fragment) = fragment.hideLoading()
}
