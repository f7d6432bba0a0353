/*
 * Holds a two-slot node whose slots default to the Empty sentinel.
 */
package app.collections

import app.counter.Empty

internal class Pair2(public val first: Any? = Empty, public val second: Any? = Empty)
