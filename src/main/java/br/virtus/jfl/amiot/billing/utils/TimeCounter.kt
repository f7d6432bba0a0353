package br.virtus.jfl.amiot.billing.utils

class TimeCounter(
	val startMillis: Long,
	val intervalMillis: Long
) {
	/**
	 * Number of windows opened so far; count starts at 1.
	 */
	var count = 1

	/** True once now has reached the end of the current window (start + interval * count). */
	fun canRun(now: Long): Boolean = now >= startMillis + intervalMillis * count

	/** Opens the next window. */
	fun increment() {
		count++
	}
}
