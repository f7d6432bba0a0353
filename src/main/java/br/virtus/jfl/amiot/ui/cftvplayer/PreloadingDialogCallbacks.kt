/*
 * Dialog listener for the preloading fragment: the negative button does nothing and the positive
 * button pops its navigation back stack.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment
import navigation.NavigationHelper

class PreloadingDialogCallbacks(private val fragment: PreloadingCamerasPlayFragment) :
  CustomDialogFragment.CustomDialogListener {

  override fun onNegativeClick() = Unit

  override fun onPositiveClick() {
    NavigationHelper.findNavController(fragment).popBackStack()
  }

}
