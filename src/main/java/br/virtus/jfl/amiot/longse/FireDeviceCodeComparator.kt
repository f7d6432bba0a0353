/*
 * Orders fire devices by ascending code number; equal codes compare as zero.
 */
package br.virtus.jfl.amiot.longse

import br.virtus.jfl.amiot.domain.FireDevice

class FireDeviceCodeComparator() : Comparator<FireDevice> {

    override fun compare(old: FireDevice, old2: FireDevice): Int {
        return compareValues(old.codeNumber, old2.codeNumber)
    }

}
