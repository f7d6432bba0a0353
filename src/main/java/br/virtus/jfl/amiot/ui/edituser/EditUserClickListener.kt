/*
 * Handles taps on the edit-user screen and picks its action from the type it was built with. Type
 * 0 opens the password-change dialog, and any other value opens the image-source picker. The
 * picker reports the user's choice through EditUserPhotoSourceListener, which calls back into the
 * same fragment to open the gallery or the camera.
 */
package br.virtus.jfl.amiot.ui.edituser

import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import app.dialogs.ChooseImageProviderDialog
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.editpassword.EditPasswordDialogFragment

class EditUserClickListener(private val fragment: EditUserFragment,
                            private val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type){
            0 -> {
                Log.d("EditUserFragment", "openEditPassDialogScreeen() called")
                try {
                    val dialog = EditPasswordDialogFragment()
                    dialog.retainInstance = true
                    if (!dialog.isVisible) {
                        val supportFragmentManager = fragment.requireActivity().supportFragmentManager
                        dialog.show(supportFragmentManager)
                    }
                } catch (e: Exception) {
                    // Any failure while showing the dialog, such as requireActivity throwing when
                    // the fragment is detached, is only logged.
                    Log.e("EditUserFragment", "showConnectPasswordDialog: ", e)
                }
            }
            else -> {
                // The picker dialog reports the chosen image source through a static listener
                ChooseImageProviderDialog.listener = EditUserPhotoSourceListener(fragment)
                val dialog: DialogFragment = ChooseImageProviderDialog()
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                // The picker is shown on the activity's fragment manager rather than the
                // fragment's child manager.
                dialog.show(fragment.requireActivity().supportFragmentManager, "emailConfirmation")
            }
        }
    }
}
