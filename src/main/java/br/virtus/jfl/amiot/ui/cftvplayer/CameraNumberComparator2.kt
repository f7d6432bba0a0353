/*
 * Orders CameraInfo values by number, in ascending order.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.domain.CameraInfo

class CameraNumberComparator2 : Comparator<CameraInfo> {
    override fun compare(c1: CameraInfo, c2: CameraInfo): Int {
        return c1.number.compareTo(c2.number)
    }
}
