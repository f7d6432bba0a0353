/*
 * Failure callback for the user-company lookup: resets the colors, clears the has-company flag,
 * and signs out only when the session expired.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log
import br.virtus.jfl.amiot.domain.UserSessionExpired

internal class GetUserCompanyFailure(private val viewModel: HomeViewModel): (Exception) -> Unit {

    override fun invoke(ex: Exception) {
        Log.e("HomeViewModel", "getUserCompany: $ex")

        viewModel.changeToDefaultColors()

        viewModel.stateService.removeHasCompany()

        if (ex is UserSessionExpired) {
            viewModel.signOut()
        }
    }

}
