/*
 * Tracks whether the device list's search action view is open, through a flag on the fragment's
 * companion object that other code can read. Expanding the search also changes the host window's
 * status bar flags.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.util.Log
import android.view.MenuItem
import android.view.WindowManager

class CFTVListSearchExpandListener(
  private val fragment: CFTVListFragment
) : MenuItem.OnActionExpandListener {
  override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
    Log.wtf("CFTVListFragment", "onMenuItemActionCollapse")
    // The flag lives on the companion object, so it is shared by every instance of the fragment.
    CFTVListFragment.searchExpanded = false
    return true
  }

  override fun onMenuItemActionExpand(item: MenuItem): Boolean {
    Log.wtf("CFTVListFragment", "onMenuItemActionCollapse")
    // Lets the window draw the system bar backgrounds itself instead of keeping a translucent
    // status bar while search is open.
    fragment.requireActivity().window.run {
      clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }
    CFTVListFragment.searchExpanded = true
    // Returning true allows the expansion to go ahead.
    return true
  }
}
