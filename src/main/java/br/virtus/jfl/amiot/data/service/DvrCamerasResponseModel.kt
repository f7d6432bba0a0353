/*
 * Exposes the nullable DvrCameras body from BaseResponse under the name result.
 */
package br.virtus.jfl.amiot.data.service

class DvrCamerasResponseModel : BaseResponse<DvrCameras>() {
    val result: DvrCameras?
        get() = super.body
}
