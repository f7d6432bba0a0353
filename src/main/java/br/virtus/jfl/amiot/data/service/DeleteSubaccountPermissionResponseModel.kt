/*
 * Exposes the nullable RemoveDevice body from BaseResponse under the name result.
 */
package br.virtus.jfl.amiot.data.service

class DeleteSubaccountPermissionResponseModel : BaseResponse<RemoveDevice>() {
    val result: RemoveDevice?
        get() = super.body
}
