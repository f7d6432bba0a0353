/*
 * Orders zones by ascending code number; equal codes compare as zero.
 */
package br.virtus.jfl.amiot.longse

import br.virtus.jfl.amiot.domain.Zone

class ZoneCodeComparator() : Comparator<Zone> {

    override fun compare(old: Zone, old2: Zone): Int {
        return compareValues(old.codeNumber, old2.codeNumber)
    }

}
