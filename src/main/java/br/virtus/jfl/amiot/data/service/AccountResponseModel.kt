package br.virtus.jfl.amiot.data.service

class AccountResponseModel : BaseResponse<Account>(), ResponseResult<Account> {

    /**
     * The result is whatever BaseResponse parsed into body.
     */
    override fun getResult() = body

    /**
     * Ignores its argument, so getResult still returns the parsed body.
     */
    override fun setResult(result: Account?) = Unit
}
