package consumers

/**
 * Takes one value; SuccessCallbackWrapper hands every success result on through it.
 */
interface ValueConsumer {
    fun accept(result: Any?)
}
