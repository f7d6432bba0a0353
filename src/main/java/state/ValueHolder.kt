package state

/**
 * Something that holds a current Int value.
 */
interface ValueHolder {
    val value: Int
}
