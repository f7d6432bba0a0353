/*
 * Chooses the Random implementation by Android API level: RandomSource when the level can't be
 * read or is 34 or higher, and ThreadLocalRandom2 below that.
 */
package app.random2

import app.exceptions.ThrowableSuppressor
import app.random.ThreadLocalRandom2
import kotlin.random.Random
import random.RandomSource

internal open class RandomProvider : ThrowableSuppressor() {

    final override fun createRandom(): Random =
        if (BuildVersion.sdkInt == null || BuildVersion.sdkInt >= 34)
            RandomSource() else ThreadLocalRandom2()

    private object BuildVersion {
        // A reflection failure, a non-Int value or a non-positive level all yield null.
        val sdkInt = runCatching {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
