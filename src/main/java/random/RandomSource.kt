package random

import app.random.DelegatingRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class RandomSource : DelegatingRandom() {
    // Fetched on every read so each thread gets its own ThreadLocalRandom instance and never
    // shares one.
    override val delegate: Random
        get() = ThreadLocalRandom.current()
}
