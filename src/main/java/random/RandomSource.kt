package random

import app.random.DelegatingRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class RandomSource : DelegatingRandom() {
    override fun getDelegate(): Random {
        // Fetched on every call so each thread gets its own ThreadLocalRandom instance and never
        // shares one.
        return ThreadLocalRandom.current()
    }
}
