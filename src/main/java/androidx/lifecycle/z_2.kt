package androidx.lifecycle

/**
 * An Observer whose callback is b.
 */
interface z_2<T> : Observer<T> {
    fun b(value: T)

    override fun onChanged(value: T) = b(value)
}
