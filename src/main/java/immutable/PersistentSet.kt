/*
 * Read-only set type whose plus and remove each return a PersistentHashSet.
 */
package immutable

import androidx.compose.runtime.Recomposer
import app.collections.PersistentHashSet

interface PersistentSet<out E> : ImmutableSet<E>, Collection<E> {
    fun plus(element: Recomposer.c_2): PersistentHashSet<@UnsafeVariance E>
    fun remove(element: @UnsafeVariance E): PersistentHashSet<@UnsafeVariance E>
}
