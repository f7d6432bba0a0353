/*
 * Orders DVR cameras by ascending channel number; it is used to sort remote camera lists before
 * conversion.
 */
package br.virtus.jfl.amiot.ui.cftvplayer.selectcameras

import br.virtus.jfl.amiot.data.service.DvrCamera

class CameraChannelComparator : Comparator<DvrCamera> {

    override fun compare(lhs: DvrCamera, rhs: DvrCamera): Int {

        return compareValues(lhs.channelNo, rhs.channelNo)

    }

}
