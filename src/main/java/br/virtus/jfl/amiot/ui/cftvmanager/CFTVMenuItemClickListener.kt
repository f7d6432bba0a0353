/*
 * Marks a search view as expanded when a menu item is clicked: kind 0 sets the flag on
 * CFTVListFragment, and any other kind sets it on HomeFragment.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.util.Log
import android.view.MenuItem
import br.virtus.jfl.amiot.ui.home.HomeFragment

internal class CFTVMenuItemClickListener(private val kind: Int) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Both branches return false, which leaves the click unconsumed so the usual menu item
        // handling still runs.
        return when (kind) {
            0 -> {
                Log.wtf("CFTVListFragment", "onMenuItemClick: setSearchViewOpenedtrue")
                CFTVListFragment.searchExpanded = true
                false
            }
            else -> {
                Log.wtf("HomeFragment", "onMenuItemClick: setSearchViewOpenedtrue")
                HomeFragment.searchExpanded = true
                false
            }
        }
    }
}
