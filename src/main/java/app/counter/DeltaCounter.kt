/*
 * Holds a single mutable count that starts at zero.
 */
package app.counter

internal data class DeltaCounter(var count: Int = 0)
