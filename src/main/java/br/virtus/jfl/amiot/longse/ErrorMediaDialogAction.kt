/*
 * Closes the fragment's media dialog when invoked, for use as an error-path action.
 */
package br.virtus.jfl.amiot.longse

class ErrorMediaDialogAction(private val fragment: LongseMainFragment) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            dismissMediaDialog()
        }
    }
}
