package app.collections

import app.counter.Empty
import app.hashmap.PersistentHashMap
import immutable.PersistentSet

/**
 * Keeps insertion order as a doubly linked list in the map values; first and last are Empty
 * exactly when the set is empty.
 */
internal class PersistentHashSet<E> private constructor(
    private val first: Any? = Empty,
    private val last: Any? = Empty,
    private val map: PersistentHashMap<E, Pair2>
) : PersistentSet<E>, AbstractSet<E>() {

    override val size: Int
        get() = map.size

    override fun add(element: E): PersistentHashSet<E> {
        // Adding an element again returns this set, so the element keeps its first position.
        if (map.containsKey(element)) {
            return this
        }
        // Pairs are used as linked list nodes.
        if (isEmpty()) {
            // If empty, insert the element as only one.
            return PersistentHashSet(element, element, map.put(element, Pair2()))
        }
        // If there were any elements, insert the new one and update previous pointers.
        val map = map
            // Update the tail pointer
            .put(last as E, Pair2(first = map[last as E]!!.first, second = element))
            // Insert a new pair
            .put(element, Pair2(first = last, second = Empty))
        // Example: {a} plus b relinks a to (Empty, b), stores b as (a, Empty) and makes b the last
        // element.
        return PersistentHashSet(first, element, map)
    }

    override fun contains(element: E) = map.containsKey(element)

    override fun iterator() = PersistentHashSetIterator(first, map)

    override fun remove(element: E): PersistentHashSet<E> {
        // The pair containing links for further iteration.
        val pair = map[element] ?: return this
        // Neighbours are read from the map after removal; their !! holds because every link names
        // a key still present.
        var map = map.remove(element)
        // Update next pointer of the previous element...
        val first = pair.first
        val second = pair.second
        if (first !== Empty) {
            val firstValue = map[first as E]
            map = map.put(
                first,
                Pair2(
                    first = firstValue!!.first,
                    second = second
                )
            )
        }
        // ...and previous pointer of the next element.
        if (second !== Empty) {
            val secondValue = map[second as E]
            map = map.put(
                second,
                Pair2(
                    first = first,
                    second = secondValue!!.second
                )
            )
        }
        // Get the new root.
        val newFirst = if (first === Empty) {
            // if this element was the first one,
            // advance the root to the next element...
            second
        } else {
            // ...otherwise leave the existing root.
            this.first
        }
        // Set the last pointer
        val newLast = if (second !== Empty) {
            // if another element followed this one, simply leave the existing tail...
            this.last
        } else {
            // ...otherwise set the tail to the previous element.
            first
        }
        // Removing the only element leaves both links Empty, so first and last become Empty too.
        return PersistentHashSet(newFirst, newLast, map)
    }

    companion object {

        val EMPTY = PersistentHashSet(map = PersistentHashMap.EMPTY)
    }
}
