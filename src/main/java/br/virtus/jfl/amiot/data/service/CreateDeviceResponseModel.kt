/*
 * Typed response for device creation that exposes the envelope's body as result.
 */
package br.virtus.jfl.amiot.data.service

class CreateDeviceResponseModel : BaseResponse<AddDevice>(), ResponseResult<AddDevice?> {

    override var result: AddDevice?
        get() = body
        set(result) {}
}
