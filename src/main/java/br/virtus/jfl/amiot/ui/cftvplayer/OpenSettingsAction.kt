package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * Action of [PermissionDelegate] that opens the app's page in the system settings.
 *
 * Creates a new instance that uses the given [PermissionDelegate].
 */
internal class OpenSettingsAction(private val delegate: PermissionDelegate) : () -> Unit {

    override fun invoke() {
        // Inside apply, fragment resolves to the delegate's fragment.
        delegate.apply {
            Log.e(
                "PermissionsDelegate",
                "openSettings: Permission not granted, requesting permission. Explanation ${PermissionDelegate.EXPLANATION}**"
            )

            // open the app's details page in the system settings
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The "package" scheme with this app's package name opens this app's details page;
            // requireActivity throws if the fragment is detached.
            val uri: Uri = Uri.fromParts("package", fragment.requireActivity().packageName, null)
            intent.data = uri
            fragment.startActivity(intent)
        }
    }
}
