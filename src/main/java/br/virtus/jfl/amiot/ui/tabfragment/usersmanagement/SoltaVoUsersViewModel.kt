/*
 * Deletes a user by sending a copy of it as a DELETE_USER command on the shared session. The copy
 * gets its code's default name, an empty password and reset permissions. A null user sends
 * nothing.
 */
package br.virtus.jfl.amiot.ui.tabfragment.usersmanagement

import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.domain.SoltaVoUser
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.ProgrammingCommand
import programming.SoltaVoSession
import java.util.Locale

internal class SoltaVoUsersViewModel : ViewModel() {

    fun deleteUser(user: SoltaVoUser?) {
        if (user != null) {
            val userClone = SoltaVoUser.copy(user, null)

            userClone.name =
                if (SoltaVoHelper.isCloudStation(user.soltaVo))
                    // Cloud station models get the default name upper-cased in the device's
                    // default locale.
                    user.code.defaultName.uppercase(Locale.getDefault())
                else user.code.defaultName

            userClone.pass = ""
            userClone.resetPermissions()
            SoltaVoSession.getInstance().sendUserCommand(userClone, ProgrammingCommand.DELETE_USER)
        }
    }
}
