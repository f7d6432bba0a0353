package app.io

import java.io.Closeable

object Joiner{
    /**
     * Closes this [Closeable] if it is not null.
     *
     * If [thrown] is null, an exception thrown by [Closeable.close] propagates.
     * Otherwise such an exception is added to [thrown] as a suppressed exception.
     */
    @JvmStatic
    fun Closeable?.closeWithSuppressed(thrown: Throwable?) {
        this ?: return
        if (thrown == null) {
            close()
            return
        }
        try {
            close()
        } catch (suppressed: Throwable) {
            // A failure from close is not rethrown here, so thrown stays the exception the caller
            // propagates.
            thrown.addSuppressed(suppressed)
        }
    }
}
