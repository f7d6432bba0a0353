/*
 * Wraps a raw panic status byte and classifies it with Byte extensions, each testing membership in
 * a fixed list of codes. toPanicStatusByte is the checked way in: it rejects bytes missing from
 * the valid list and wraps the rest. The other predicates each read the byte on its own. Their
 * lists overlap, so one byte can report several conditions at once. Panic.isVisible relies on
 * isStopButtonHidden.
 */
package br.virtus.jfl.amiot.domain

/**
 * Does no validation itself, so building one directly skips the check that toPanicStatusByte
 * performs.
 */
open class PanicStatus(val byte: Byte)


/**
 * Tests the byte against every accepted status code, building a new list on each call; a byte not
 * in the list makes toPanicStatusByte throw.
 */
fun Byte.isAnValidStatus(): Boolean {
    return this in listOf(
        0b00000000.toByte(),
        0b00000001.toByte(),
        0b00000010.toByte(),
        0b00000011.toByte(),
        0b00000100.toByte(),
        0b00000101.toByte(),
        0b00000110.toByte(),
        0b00000111.toByte(),
        0b00001000.toByte(),
        0b00001001.toByte(),
        0b00010000.toByte(),
        0b00001010.toByte(),
        0b00001011.toByte(),
        0b00001100.toByte(),
        0b00001101.toByte(),
        0b00001110.toByte(),
        0b00001111.toByte(),
        0b00010001.toByte(),
        0b00010010.toByte(),
        0b00010011.toByte(),
        0b00010100.toByte(),
        0b00010101.toByte(),
        0b00010110.toByte(),
        0b00010111.toByte(),
        0b00011000.toByte(),
        0b00011001.toByte(),
        0b00011010.toByte(),
        0b00011011.toByte(),
        0b00011100.toByte(),
        0b00011101.toByte(),
        0b00011110.toByte(),
        0b00011111.toByte(),
    )
}

/**
 * Like the predicates after it, this is a plain membership test that does not check validity
 * first, so an unlisted byte simply yields false.
 */
fun Byte.isPanic(): Boolean {
    return this in listOf(
        0b00000001.toByte(),
        0b00000101.toByte(),
        0b00000110.toByte(),
        0b00000111.toByte(),
        0b00001011.toByte(),
        0b00001100.toByte(),
        0b00001101.toByte(),
        0b00001111.toByte(),
        0b00010001.toByte(),
        0b00010101.toByte(),
        0b00010110.toByte(),
        0b00010111.toByte(),
        0b00011011.toByte(),
        0b00011100.toByte(),
        0b00011101.toByte(),
        0b00011111.toByte()
    )
}

fun Byte.isLoudPanic(): Boolean {
    return this in listOf(
        0b00000010.toByte(),
        0b00000101.toByte(),
        0b00001000.toByte(),
        0b00001001.toByte(),
        0b00001011.toByte(),
        0b00001100.toByte(),
        0b00001110.toByte(),
        0b00001111.toByte(),
        0b00010010.toByte(),
        0b00010101.toByte(),
        0b00011000.toByte(),
        0b00011001.toByte(),
        0b00011011.toByte(),
        0b00011100.toByte(),
        0b00011110.toByte(),
        0b00011111.toByte()
    )
}

fun Byte.isFire(): Boolean {
    return this in listOf(
        0b00000100.toByte(),
        0b00000111.toByte(),
        0b00001001.toByte(),
        0b00001010.toByte(),
        0b00001100.toByte(),
        0b00001101.toByte(),
        0b00001110.toByte(),
        0b00001111.toByte(),
        0b00010100.toByte(),
        0b00010111.toByte(),
        0b00011001.toByte(),
        0b00011010.toByte(),
        0b00011100.toByte(),
        0b00011101.toByte(),
        0b00011110.toByte(),
        0b00011111.toByte()
    )
}

fun Byte.isMedicEmergency(): Boolean {
    return this in listOf(
        0b00000011.toByte(),
        0b00000110.toByte(),
        0b00001000.toByte(),
        0b00001010.toByte(),
        0b00001011.toByte(),
        0b00001101.toByte(),
        0b00001110.toByte(),
        0b00001111.toByte(),
        0b00010011.toByte(),
        0b00010110.toByte(),
        0b00011000.toByte(),
        0b00011010.toByte(),
        0b00011011.toByte(),
        0b00011101.toByte(),
        0b00011110.toByte(),
        0b00011111.toByte()
    )
}

/**
 * Panic.isVisible negates this result, so for a byte found here, visibility depends only on the
 * four command flags.
 */
fun Byte.isStopButtonHidden(): Boolean {
    return this in listOf(
        0b00000000.toByte(),
        0b00010001.toByte(),
        0b00010010.toByte(),
        0b00010011.toByte(),
        0b00010100.toByte(),
        0b00010101.toByte(),
        0b00010110.toByte(),
        0b00010111.toByte(),
        0b00011000.toByte(),
        0b00011001.toByte(),
        0b00011010.toByte(),
        0b00011011.toByte(),
        0b00011100.toByte(),
        0b00011101.toByte(),
        0b00011110.toByte(),
        0b00011111.toByte()
    )
}

/**
 * Throws IllegalArgumentException for a byte outside the valid list; the message prints the Byte
 * as signed decimal.
 */
fun Byte.toPanicStatusByte(): PanicStatus {
    if (!this.isAnValidStatus()) throw IllegalArgumentException("The byte: $this is not a valid Panic Status")
    return PanicStatus(this)
}
