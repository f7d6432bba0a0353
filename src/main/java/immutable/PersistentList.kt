package immutable

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.PersistentVectorBuilder

/**
 * Every modifying operation returns a PersistentList, so callers must keep the returned value.
 */
interface PersistentList<out E> : ImmutableList<E>, Collection<E> {

    fun add(element: @UnsafeVariance E): PersistentList<E>
    fun add(index: Int, element: @UnsafeVariance E): PersistentList<E>
    fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>
    fun removeAt(index: Int): PersistentList<E> // Removes the element at the given index
    /**
     * builder returns a PersistentVectorBuilder for making several changes in one batch.
     */
    fun builder(): PersistentVectorBuilder<@UnsafeVariance E>
    fun removeWhere(predicate: (E) -> Boolean): PersistentList<E> // Removes all elements matching the given predicate.

    fun remove(element: @UnsafeVariance E): PersistentList<E>
    fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>  // Removes all given elements
    fun set(index: Int, element: @UnsafeVariance E): PersistentList<E> // Replaces the element at the given index
}
