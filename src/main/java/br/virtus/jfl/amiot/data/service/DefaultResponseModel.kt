/*
 * Envelope whose code-and-message body is exposed read-only as result.
 */
package br.virtus.jfl.amiot.data.service

class DefaultResponseModel : BaseResponse<DefaultResponseBody>() {

    val result get() = body
}
