/*
 * Orders camera credentials by name with compareValues, the same ordering as
 * CameraCredentialsComparator, so a null name sorts first.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials

class CameraCredentialsSortComparator :
    Comparator<LongseCameraCredentials> {
    override fun compare(
        o1: LongseCameraCredentials,
        o2: LongseCameraCredentials
    ): Int {
        return compareValues(o1.name, o2.name)
    }
}
