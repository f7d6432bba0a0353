/*
 * Copies another extras' entries when built, and later returns values by key with an unchecked
 * cast.
 */
package app.viewmodel

public class MutableCreationExtras : CreationExtras {
    public constructor(initialExtras: CreationExtras = Empty) {
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: Key<T>): T? = map[key] as T?
}
