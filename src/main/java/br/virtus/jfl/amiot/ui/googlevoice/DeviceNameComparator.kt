/*
 * Sorts home devices by their device name with a locale-aware collator.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import br.virtus.jfl.amiot.domain.HomeDevice

import java.text.Collator
import java.util.Comparator

class DeviceNameComparator<T>(collator: Collator) : Comparator<T> {
	@JvmField val collator: Comparator<Any?> = collator

	/**
	 * Both arguments must be HomeDevice instances, or the cast fails.
	 */
	override fun compare(o1: T, o2: T) = collator.compare(
		(o1 as HomeDevice).deviceName, (o2 as HomeDevice).deviceName
	)
}
