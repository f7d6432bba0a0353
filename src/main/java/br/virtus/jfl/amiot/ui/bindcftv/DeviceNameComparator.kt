/*
 * Orders items by Device name using the given Collator; a non-Device argument fails the cast.
 */
package br.virtus.jfl.amiot.ui.bindcftv

import br.virtus.jfl.amiot.domain.Device
import java.text.Collator
import java.util.Comparator

class DeviceNameComparator<T>(private val collator: Collator) : Comparator<T> {

    override fun compare(device: T, other: T): Int {
        return collator
            .compare((device as Device).name, (other as Device).name)
    }
}
