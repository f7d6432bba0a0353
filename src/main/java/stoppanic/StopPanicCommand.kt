package stoppanic

/** Stops a panic of the given type: the single-value command (function 0x08). */
object StopPanicCommand {
    @JvmStatic
    fun pack(code: Byte, group: Int): ByteArray = frame2.encode(code, group)
}
