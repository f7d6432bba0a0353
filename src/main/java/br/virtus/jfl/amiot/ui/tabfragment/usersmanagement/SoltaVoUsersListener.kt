/*
 * Delete and edit callbacks for a user row; the users fragment implements them.
 */
package br.virtus.jfl.amiot.ui.tabfragment.usersmanagement

import br.virtus.jfl.amiot.domain.SoltaVoUser

internal interface SoltaVoUsersListener {
    fun onDeleteClicked(user: SoltaVoUser)
    fun onEditClicked(user: SoltaVoUser)
}
