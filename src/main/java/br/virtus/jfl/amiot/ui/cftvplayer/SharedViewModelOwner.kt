package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

// Proprietário compartilhado do viewModel com o activityOwner
class SharedViewModelOwner(private val fragment: Fragment) : () -> FragmentActivity {
    /**
     * Throws IllegalStateException when the fragment is not attached to an activity.
     */
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
