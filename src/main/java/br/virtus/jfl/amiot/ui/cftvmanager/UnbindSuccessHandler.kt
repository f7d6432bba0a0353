package br.virtus.jfl.amiot.ui.cftvmanager

import android.widget.Toast
import androidx.navigation.fragment.NavHostFragment
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.AlertUtil

/**
 * When the platform freed the DVR, shows a long toast and navigates to the DVR list; when it
 * refused the code (false), the screen stays with the refusal shown.
 */
internal class UnbindSuccessHandler(private val fragment: UnbindCFTVDeviceFragment) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (!p1) {
            AlertUtil.show(fragment.requireContext(), R.string.dvr_error_invalid_verification_code)
                ?.setOnDismissListener(UnbindDismissListener(fragment))
            return
        }
        Toast.makeText(fragment.context, R.string.dvr_unlinked_message, Toast.LENGTH_LONG).show()
        NavHostFragment.findNavController(fragment).navigate(R.id.action_unbindCftvFragment_to_dvrListFragment, null, null)
    }
}
