/*
 * Runs the device list adapter's filter on every keystroke, so the list narrows while typing and
 * submitting the search triggers nothing extra.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import app.ui.devices.DvrAdapter
import androidx.appcompat.widget.SearchView

class CFTVListQueryListener(
  private val fragment: CFTVListFragment
) : SearchView.OnQueryTextListener {
  override fun onQueryTextChange(newText: String): Boolean {
    // The query is stored on the fragment before filtering, so it can be read back later.
    fragment.searchQuery = newText
    DvrAdapter.DvrFilter(fragment.adapter)
      .filter(fragment.searchQuery)
    return true
  }

  override fun onQueryTextSubmit(query: String): Boolean {
    // Returning false lets the SearchView carry out its own default submit handling.
    return false
  }
}
