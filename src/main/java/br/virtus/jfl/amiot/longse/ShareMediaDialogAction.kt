package br.virtus.jfl.amiot.longse

/**
 * Closes the fragment's media dialog when invoked, as the share dialog's dismiss action.
 */
class ShareMediaDialogAction(private val fragment: LongseMainFragment) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            dismissMediaDialog()
        }
    }
}
