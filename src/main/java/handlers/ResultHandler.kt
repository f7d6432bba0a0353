package handlers

/**
 * Handles one result and returns what the handling gives.
 */
fun interface ResultHandler<T, R> {
    operator fun invoke(result: T): R
}
