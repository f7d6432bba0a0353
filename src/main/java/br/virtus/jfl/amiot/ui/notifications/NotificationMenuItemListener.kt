/*
 * On a menu click, sets the fragment's shared searchExpanded flag and restyles the search view,
 * then returns false so the menu's default handling still runs.
 */
package br.virtus.jfl.amiot.ui.notifications

import android.util.Log
import android.view.MenuItem

class NotificationMenuItemListener(val fragment: NotificationsFragment) :
    MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        NotificationsFragment.searchExpanded.run {
            Log.wtf(
                "HomeFragment", "onMenuItemClick: setSearchViewOpenedtrue"
            )
            NotificationsFragment.searchExpanded = true
        }

        fragment.setupSearchViewStyle()
        return false
    }

}
