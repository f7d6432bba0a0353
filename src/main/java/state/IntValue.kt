package state

/**
 * One Int held by value, so a new IntValue is a new state for Compose.
 */
data class IntValue(val value: Int)
