package br.virtus.jfl.amiot

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavDestination

class NavDestinationListener(val activity: MainActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
        val mainActivity = activity
        val navViewId = destination.id
        when (navViewId) {
            R.id.longse_player, R.id.CFTVMainFragment, R.id.LongseMainFragment -> {
                MainActivity.hideNavView(mainActivity)
            }
            else -> {
                val navView: View = mainActivity.binding.navView
                navView.visibility = View.VISIBLE
            }
        }
        // The destination's label names the screen (the app's name where it has none); a screen that names
        // itself (a station's tabs) sets its title when its view is made, after this.
        mainActivity.supportActionBar?.title = destination.label ?: mainActivity.getString(R.string.app_name)
        // The bottom bar marks the tab the destination belongs to: the tab whose screen lies under it in the back
        // stack, else Home (the start destination, under every other).
        val tab = listOf(
            R.id.dvrListFragment to R.id.nav_cameras,
            R.id.navigation_notifications to R.id.nav_notification,
            R.id.navigation_settings to R.id.navigation_settings
        ).firstOrNull { (root, _) -> runCatching { controller.getBackStackEntry(root) }.isSuccess }?.second ?: R.id.nav_home
        mainActivity.binding.navView.menu.findItem(tab).isChecked = true
    }
}
