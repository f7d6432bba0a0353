package br.virtus.amiot.utils

import android.Manifest
import android.os.Build

/**
 * Permissions the sign-in screen asks for: posting notifications, where the system needs it.
 */
object PermissionConstants {
    @JvmField
    val permissions: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        else arrayOf()
}

/**
 * Permissions the account form needs to take a profile photo.
 */
object RequiredPermissions {
    @JvmField
    val PERMISSIONS: Array<String> = arrayOf(Manifest.permission.CAMERA)
}
