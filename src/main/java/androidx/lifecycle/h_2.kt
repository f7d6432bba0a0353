package androidx.lifecycle

import java.util.ArrayDeque
import java.util.Queue

/** A queue of runnables that a() runs in order until it is empty. */
class h_2 {
    @JvmField
    val d: Queue<Runnable> = ArrayDeque()

    fun a() {
        while (true) {
            (d.poll() ?: return).run()
        }
    }
}
