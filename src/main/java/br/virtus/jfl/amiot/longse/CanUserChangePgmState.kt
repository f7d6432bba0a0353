/*
 * Decides whether the current user may switch a PGM from the live view. It needs a user profile
 * with a matching permission, and a video record component that exists and is not recording.
 */
package br.virtus.jfl.amiot.longse

import br.virtus.jfl.amiot.domain.Pgm

internal class CanUserChangePgmState(private val fragment: LongseMainFragment) : (Boolean, Pgm) -> Boolean {
    override operator fun invoke(isActive: Boolean, pgm: Pgm): Boolean {
        val userProfile = fragment.soltaVo?.userProfile
        // An active PGM needs the deactivate permission, an inactive one the activate permission.
        val permission: Boolean = if (userProfile != null) {
            if (isActive) {
                // Both `or` operands are evaluated. Either the per-PGM permission or the blanket
                // permission is enough.
                userProfile.containsPermissionToPgm(pgm) or userProfile.hasDeactivateAllPgmsPermission()
            } else {
                userProfile.containsPermissionToPgm(pgm) or userProfile.hasActivateAllPgmsPermission()
            }
        } else {
            false
        }
        val recordComponent = fragment.videoRecordComponent
        // A missing record component or an ongoing recording yields false even when permission is
        // granted.
        return recordComponent != null && !recordComponent.isRecording() && permission
    }
}
