/*
 * Walks a set kept as a map of linked nodes: starting from the given key, it follows each node's
 * second slot to the next key, and it stops after map.size steps rather than at an end marker.
 */
package app.collections

import java.util.ConcurrentModificationException

internal class PersistentHashSetIterator<out E>(
    private var key: Any?,
    private val map: Map<E, Pair2>
) : Iterator<E> {

    private var index = 0

    override fun hasNext() = index < map.size

    override fun next(): E {
        if (!hasNext()) throw NoSuchElementException()
        val key = key as E
        ++index
        @Suppress("UNCHECKED_CAST")
        this.key = (map[key]
            ?: throw ConcurrentModificationException("Hash code of an element ($key) has changed after it was added to the persistent set.")).second
        return key
    }
}
