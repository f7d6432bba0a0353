/*
 * Orders camera credentials by name using compareValues, which treats a null as smaller than any
 * non-null value.
 */
package br.virtus.jfl.amiot.longse

import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials

class CameraCredentialsComparator() : Comparator<LongseCameraCredentials> {

    override fun compare(old: LongseCameraCredentials, old2: LongseCameraCredentials): Int {
        return compareValues(old.name, old2.name)
    }

}
