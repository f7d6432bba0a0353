/*
 * Orders camera credentials by name using compareValues, which places a null name before any
 * non-null name.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials

class CameraCredentialsComparator :
    Comparator<LongseCameraCredentials> {
    override fun compare(
        o1: LongseCameraCredentials,
        o2: LongseCameraCredentials
    ) = compareValues(o1.name, o2.name)
}
