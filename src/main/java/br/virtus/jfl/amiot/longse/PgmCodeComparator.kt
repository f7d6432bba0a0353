/*
 * Orders PGMs by ascending code via compareValues; equal codes compare as zero.
 */
package br.virtus.jfl.amiot.longse

import br.virtus.jfl.amiot.domain.Pgm

class PgmCodeComparator() : Comparator<Pgm> {

    override fun compare(old: Pgm, old2: Pgm): Int {
        return compareValues(old.code, old2.code)
    }

}
