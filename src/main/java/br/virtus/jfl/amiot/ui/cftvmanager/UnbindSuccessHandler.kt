package br.virtus.jfl.amiot.ui.cftvmanager

import android.widget.Toast
import androidx.navigation.fragment.NavHostFragment
import br.virtus.jfl.amiot.R

/**
 * On success, shows a long toast and navigates to the DVR list. The Boolean result is not read.
 */
internal class UnbindSuccessHandler(private val fragment: UnbindCFTVDeviceFragment) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        Toast.makeText(fragment.context, R.string.dvr_unlinked_message, Toast.LENGTH_LONG).show()
        NavHostFragment.findNavController(fragment).navigate(R.id.action_unbindCftvFragment_to_dvrListFragment, null, null)
    }
}
