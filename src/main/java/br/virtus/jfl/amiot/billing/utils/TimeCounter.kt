package br.virtus.jfl.amiot.billing.utils

class TimeCounter(
	val startMillis: Long,
	val intervalMillis: Long
) {
	/**
	 * Holder only: count starts at 1 and is a public var that callers change.
	 */
	var count = 1
}
