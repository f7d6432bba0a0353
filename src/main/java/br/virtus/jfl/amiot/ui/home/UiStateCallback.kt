/*
 * Handles the shared password dialog state on the home fragment. Success, connection error and
 * loading states each call connectWithPassword on the fragment's station connection with the
 * shared view model's label; the last two first show a long toast. Afterwards, any state that is
 * not IdleState is set back to IdleState.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log
import android.widget.Toast
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.ConnectionError
import br.virtus.jfl.amiot.ui.dialogs.IdleState
import br.virtus.jfl.amiot.ui.dialogs.LoadingState
import br.virtus.jfl.amiot.ui.dialogs.SuccessState
import br.virtus.jfl.amiot.ui.dialogs.UiState

internal class UiStateCallback(private val fragment: HomeFragment) : (UiState) -> Unit {
    override fun invoke(state: UiState) {
        when (state) {
            is SuccessState -> {
                // stationConnection must be non-null here; the !! throws otherwise, and the reset
                // to IdleState below is then skipped.
                fragment.stationConnection!!
                    .connectWithPassword(fragment.getSharedViewModel().label)
                Log.d("hasStatusChanged", "Success")
            }

            is ConnectionError -> {
                // If the fragment has no context, the toast is skipped but the connection is still
                // tried again.
                fragment.context?.let {
                    Toast.makeText(
                        it,
                        fragment.getString(R.string.new_alarm_station_pass_editing_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
                fragment.stationConnection!!
                    .connectWithPassword(fragment.getSharedViewModel().label)
                Log.d("hasStatusChanged", "Error")
            }

            is LoadingState -> {
                // LoadingState shows the session-expired text, is logged as NotAuthorized, and
                // then tries the connection again like the other states.
                fragment.context?.let {
                    Toast.makeText(
                        it,
                        fragment.getString(R.string.error_session_expired),
                        Toast.LENGTH_LONG
                    ).show()
                }
                fragment.stationConnection!!
                    .connectWithPassword(fragment.getSharedViewModel().label)
                Log.d("hasStatusChanged", "NotAuthorized")
            }

            else -> {
                // Any other state, including IdleState, is only logged.
                Log.d("hasStatusChanged", state.toString())
            }
        }
        // When IdleState itself arrives, no reset is written, so the state is not written again in
        // a loop.
        if (state != IdleState) {
            fragment.getSharedViewModel().uiState.value = IdleState
        }
    }
}
