/*
 * Holds one mutable cache slot for up to three reflected methods; EMPTY has none set.
 */
package coroutine

import java.lang.reflect.Method

internal object ReflectionCache {
    val EMPTY = MethodSet(null, null, null)

    var cache: MethodSet? = null

    class MethodSet(val firstMethod: Method?, val secondMethod: Method?, val thirdMethod: Method?)

}
