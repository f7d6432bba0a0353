package app.viewmodel

/**
 * Base for typed key-value extras held in map; Empty's get always returns null, and subclasses
 * define lookup.
 */
public abstract class CreationExtras internal constructor() {
    val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    public interface Key<T>

    public object Empty : CreationExtras() {
         override fun <T> get(key: Key<T>): T? = null
    }

    @Suppress("UNCHECKED_CAST")
    public abstract operator fun <T> get(key: Key<T>): T?

}
