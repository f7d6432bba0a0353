/*
 * Decides whether a PGM switch may change: never while recording, and never without a loaded user
 * profile.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.domain.Pgm

fun CamerasLivePreviewFragment.pgmChangeAllowedCheck(): (Boolean, Pgm?) -> Boolean =
    { pgmActivating, pgm ->
        val isPgmAllowed = soltaVo?.userProfile?.let {
            // The per-PGM permission is combined with one all-PGMs permission, chosen by
            // pgmActivating; infix or evaluates both calls.
            if (pgmActivating)
                it.containsPermissionToPgm(pgm) or it.hasDeactivateAllPgmsPermission()
            else
                it.containsPermissionToPgm(pgm) or it.hasActivateAllPgmsPermission()
        } ?: false
        (!recordComponent.isRecording()) && isPgmAllowed
    }
