/*
 * Plain holder of an associated user's id, name and email, with two state constants.
 */
package br.virtus.jfl.amiot.domain

data class CompanyAssociationEntity(
    var associatedUserId: String = "",
    var userName: String = "",
    var userEmail: String = ""
) {
    companion object {
        const val STATE_REGISTERED = 1
        const val STATE_PENDING = 2
    }
}
