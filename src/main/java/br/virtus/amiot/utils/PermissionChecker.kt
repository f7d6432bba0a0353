package br.virtus.amiot.utils

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Utility class to handle common permission checks.
 *
 * Checks whether the app has been granted a permission.
 *
 * @param fragment The fragment from which permissions should be checked.
 */
class PermissionChecker(val fragment: Fragment) {

    /**
     * Checks if the app has the given permission.
     *
     * @param permission The permission to check (e.g., Manifest.permission.CAMERA).
     * @return true if granted, false otherwise.
     */
    fun hasPermission(permission: String): Boolean {
        // requireContext throws when the fragment is not attached, so call this only while it is
        // attached to a context.
        return ContextCompat.checkSelfPermission(
            fragment.requireContext(),
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }
}
