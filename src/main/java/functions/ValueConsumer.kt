package functions

/**
 * Takes one value; the screens' consumers pass it to their callbacks.
 */
interface ValueConsumer {
    fun accept(value: Any?)
}
