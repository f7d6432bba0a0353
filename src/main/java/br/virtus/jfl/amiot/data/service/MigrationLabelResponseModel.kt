/*
 * Response model whose result simply returns the inherited body, typed as a list of Dvr.
 */
package br.virtus.jfl.amiot.data.service

class MigrationLabelResponseModel : BaseResponse<List<Dvr>>() {

    val result get() = body
}
