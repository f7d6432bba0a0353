package br.virtus.jfl.amiot.cloud.mvp.voice.fragments

import br.virtus.jfl.amiot.domain.SoltaVo
import java.text.Collator

/**
 * Comparator utilizado para ordenar a lista de centrais de alarme
 */
class PlaceNameComparator(val collator: Collator) : Comparator<SoltaVo> {
    /**
     * The order follows the given Collator's locale rules, not raw character codes.
     */
    override fun compare(p0: SoltaVo?, p1: SoltaVo?): Int {
        val name0 = p0?.placeName
        val name1 = p1?.placeName
        return collator.compare(name0, name1)
    }
}
