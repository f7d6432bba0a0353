package br.virtus.jfl.amiot.ui.cftvmanager

import android.content.DialogInterface
import navigation.NavigationHelper

class UnbindDismissListener(private val fragment: UnbindCFTVDeviceFragment) :
  DialogInterface.OnDismissListener {
  override fun onDismiss(dialog: DialogInterface?) {
    // Any dismissal of the dialog navigates up from the fragment.
    NavigationHelper.findNavController(fragment).navigateUp()
  }
}
