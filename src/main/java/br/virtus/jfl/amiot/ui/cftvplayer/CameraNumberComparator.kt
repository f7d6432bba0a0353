/*
 * Orders CameraInfo values by their number field in ascending order, using compareValues.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.domain.CameraInfo

class CameraNumberComparator : Comparator<CameraInfo> {

  override fun compare(firstArg: CameraInfo, secondArg: CameraInfo): Int =
    compareValues(firstArg.number, secondArg.number)

}
