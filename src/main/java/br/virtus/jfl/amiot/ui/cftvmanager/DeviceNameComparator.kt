/*
 * Orders devices by name with the given Collator, so sorting follows its locale rules.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import br.virtus.jfl.amiot.domain.Device
import java.text.Collator
import java.util.Comparator

class DeviceNameComparator(private val collator: Collator) : Comparator<Device> {
  override fun compare(o1: Device, o2: Device): Int = collator.compare(o1.name, o2.name)
}
