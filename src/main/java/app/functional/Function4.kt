/*
 * Four-argument function type; operator invoke allows plain call syntax f(a, b, c, d).
 */
package app.functional

interface Function4<in P1, in P2, in P3, in P4, out R> : Function<R> {
    /** Invokes the function. */
    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
