package br.virtus.jfl.amiot.data.service

class CreateDeviceResponseModel : BaseResponse<AddDevice>(), ResponseResult<AddDevice> {

    /**
     * The argument is ignored; the result always comes from body.
     */
    override fun setResult(result: AddDevice?) {}

    override fun getResult() = body
}
