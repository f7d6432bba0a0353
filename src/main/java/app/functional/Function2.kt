package app.functional

/**
 * A two-argument function. Callers must write .invoke(p1, p2) explicitly.
 */
interface Function2<in P1, in P2, out R> : Function<R> {
    /** Invokes the function. */
    fun invoke(p1: P1, p2: P2): R
}
