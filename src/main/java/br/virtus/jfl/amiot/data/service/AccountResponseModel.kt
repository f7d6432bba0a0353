/*
 * Exposes the inherited response body as result; assigning result does nothing.
 */
package br.virtus.jfl.amiot.data.service

class AccountResponseModel : BaseResponse<Account>(), ResponseResult<Account?> {

    override var result: Account?
        get() = body
        set(result) = Unit
}
