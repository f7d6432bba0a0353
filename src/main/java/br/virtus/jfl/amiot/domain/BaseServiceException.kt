/*
 * Service error carrying a numeric code and a message; rethrow throws a new BaseServiceException
 * with the same code and message.
 */
package br.virtus.jfl.amiot.domain

open class BaseServiceException(
  httpCode: Int,
  override val message: String,
) : BaseException(httpCode, message) {

  companion object {
    const val TIMEOUT = 503
  }

  @Throws(BaseServiceException::class)
  override fun rethrow() {
    throw BaseServiceException(this.code, this.message)
  }
}
