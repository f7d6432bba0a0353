/*
 * Holds either a Success with non-null data or a Failure with an exception, and lets callers
 * branch on it.
 */
package br.virtus.jfl.amiot.data

sealed class FResult<out T : Any> {

    /**
     * Since Success data can't be null, success is null only for a Failure, so failure!! always
     * has a value here.
     */
    fun fold(onSuccess: (T) -> Unit, onFailure: (Exception) -> Unit) {
        success?.let { onSuccess(it) } ?: onFailure(failure!!)
    }

    val failure: Exception?
        get() = (this as? Failure)?.exception

    val success: T?
        get() = (this as? Success<T>)?.data

    val isFailure: Boolean
        get() = this is Failure

    val isSuccess: Boolean
        get() = this is Success<*>

    /** A Success carries transform(data); a Failure stays as it is. */
    inline fun <R : Any> map(transform: (T) -> R): FResult<R> = when (this) {
        is Success -> Success(transform(data))
        is Failure -> this
    }

    override fun toString(): String = when(this) {
        is Success<*> -> "Success[data=$data]"
        is Failure -> "Failure[exception=$exception]"
    }

    data class Success<out T : Any>(val data: T): FResult<T>()

    data class Failure(val exception: Exception): FResult<Nothing>()
}
