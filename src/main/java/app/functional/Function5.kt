/*
 * Five-parameter function type; invoke takes Any? arguments, the fifth Serializable, returning
 * Any?.
 */
package app.functional

import java.io.Serializable

interface Function5<in P1, in P2, in P3, in P4, in P5,  out R> : Function<R> {
    /** Invokes the function. */
    operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Serializable?): Any?
}
