/*
 * Abstract error carrying a numeric code and message; subclasses implement rethrow.
 */
package br.virtus.jfl.amiot.data.migration

abstract class BaseException(val code: Int, override val message: String) : Exception() {

    abstract fun rethrow()
}
