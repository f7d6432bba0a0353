/*
 * Response type whose result exposes the inherited body as a nullable Token.
 */
package br.virtus.jfl.amiot.data.service

class TokenResponseModel : BaseResponse<Token>() {
    val result: Token?
        get() = body
}
