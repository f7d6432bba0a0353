package br.virtus.jfl.amiot.ui.home

import br.virtus.jfl.amiot.domain.SoltaVo
import java.text.Collator

internal class SoltaVoNameComparator<T>(private val collator: Collator) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Casts both elements to SoltaVo, so any other type throws ClassCastException.
        return collator.compare((a as SoltaVo).getSoltaVoName(), (b as SoltaVo).getSoltaVoName())
    }
}
