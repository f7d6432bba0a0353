package br.virtus.jfl.amiot.ui.cftvmanager

import app.ui.devices.DvrAdapter
import androidx.appcompat.widget.SearchView

class CFTVListQueryListener(
  private val fragment: CFTVListFragment
) : SearchView.m {
  /**
   * Stores newText as the query, then re-filters the adapter's list with it.
   */
  override fun a(newText: String) {
    fragment.searchQuery = newText
    DvrAdapter.DvrFilter(fragment.adapter)
      .filter(fragment.searchQuery)
  }

  override fun b(query: String) {
  }
}
