package app.functional

/**
 * A function with no arguments. Without operator, callers must write .invoke().
 */
interface Function0<out R> : Function<R> {
    /** Invokes the function. */
    fun invoke(): R
}
