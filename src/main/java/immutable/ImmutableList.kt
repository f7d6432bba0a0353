/*
 * Declares a read-only list type plus a private view that reads a slice of another such list
 * without copying, adding its start offset to each index.
 */
package immutable

import androidx.transition.b0_2

interface ImmutableList<out E> : List<E>, Collection<E> {
    private class SubList<out E>(
        private val source: ImmutableList<E>,
        private val fromIndex: Int,
        toIndex: Int
    ) : AbstractList<E>(), ImmutableList<E> {
        private val count: Int

        init {
            b0_2.c(fromIndex, toIndex, source.size)
            count = toIndex - fromIndex
        }

        override val size: Int
            get() = count

        override fun get(index: Int): E {
            b0_2.a(index, count)
            return source[fromIndex + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): List<E> {
            b0_2.c(fromIndex, toIndex, count)
            // Nested views flatten: a view starting at 2, asked for subList(1, 3), reads source
            // indices 3 and 4.
            return SubList(source, fromIndex + this.fromIndex, toIndex + this.fromIndex)
        }
    }
}
