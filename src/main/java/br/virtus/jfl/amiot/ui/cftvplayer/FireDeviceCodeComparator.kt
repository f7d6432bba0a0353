/*
 * Orders FireDevice items by codeNumber ascending; compareValues ranks a null code before any
 * non-null one.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.domain.FireDevice

class FireDeviceCodeComparator : Comparator<FireDevice> {

    override fun compare(left: FireDevice, right: FireDevice): Int {
        return compareValues(left.codeNumber, right.codeNumber)
    }
}
