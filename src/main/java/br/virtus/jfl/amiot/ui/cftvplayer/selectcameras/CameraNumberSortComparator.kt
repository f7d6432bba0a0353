/*
 * Sorts CameraInfo values by ascending number, giving the same ordering as CameraNumberComparator.
 */
package br.virtus.jfl.amiot.ui.cftvplayer.selectcameras

import br.virtus.jfl.amiot.domain.CameraInfo

class CameraNumberSortComparator : Comparator<CameraInfo> {

    override fun compare(lhs: CameraInfo, rhs: CameraInfo): Int {
        return compareValues(lhs.number, rhs.number)
    }

}
