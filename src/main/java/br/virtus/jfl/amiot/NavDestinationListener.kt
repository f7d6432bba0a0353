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
            R.id.longse_player, R.id.CFTVMainFragment -> {
                MainActivity.hideNavView(mainActivity)
            }
            else -> {
                val navView: View = mainActivity.binding.navView
                navView.visibility = View.VISIBLE
            }
        }
    }
}
