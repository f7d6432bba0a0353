package app.functional

/**
 * A three-argument function. Without operator, it cannot be called like f(a, b, c).
 */
interface Function3<in P1, in P2, in P3, out R> : Function<R> {
    /** Invokes the function. */
    fun invoke(p1: P1, p2: P2, p3: P3): R
}
