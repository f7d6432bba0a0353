package ObnoRix.Base

/**
 * Small builders the app calls: a one-entry map and a three-part string.
 */
object a_2 {
    @JvmStatic
    fun <K, V> i(key: K, value: V): HashMap<K, V> = hashMapOf(key to value)

    @JvmStatic
    fun h(first: String?, second: String?, third: String?): StringBuilder =
        StringBuilder().append(first).append(second).append(third)
}
