package app.random

import kotlin.random.Random

abstract class DelegatingRandom : Random() {

    final override fun nextInt(): Int {
        return delegate.nextInt()
    }

    // Takes the requested number of upper bits from the delegate's next int.
    override fun nextBits(bitCount: Int): Int {
        // The mask is -1 for a positive bitCount and 0 for zero, so zero bits yields 0.
        return delegate.nextInt().ushr(32 - bitCount).and(-bitCount shr 31)
    }

    abstract val delegate: java.util.Random

}
