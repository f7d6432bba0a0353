package app.functional

/**
 * A one-argument function. It takes P1 contravariantly and returns R covariantly.
 */
interface Function1<in P1, out R> : Function<R> {
    /** Invokes the function. */
    fun invoke(p1: P1): R
}
