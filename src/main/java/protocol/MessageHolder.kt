package protocol

/**
 * An object that provides its message as raw bytes.
 *
 */
interface MessageHolder {
    /**
     * Returns the raw bytes of the message this object holds.
     */
    fun getMessage() : ByteArray
}
