/*
 * Read-only map type that also exposes a builder of matching types.
 */
package immutable

import app.persistentmap.PersistentMapBuilder

interface PersistentMap<K, out V> : Map<K, V> {
    fun builder(): PersistentMapBuilder<K, @UnsafeVariance V>
}
