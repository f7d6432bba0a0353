/*
 * Wraps a NavController to go up one step. navigateBack gives false when there is nothing to go up
 * to, and controllerOf finds the controller through NavigationHelper.
 */
package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

/**
 * Goes back from a fragment through its NavHost.
 */
class FragmentNavigation(private val navController: NavController) {
    fun navigateBack(): Boolean = navController.navigateUp()

    companion object {
        @JvmStatic
        fun controllerOf(fragment: Fragment) = FragmentNavigation(NavigationHelper.findNavController(fragment))
    }
}
