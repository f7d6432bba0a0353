/*
 * Supplies the activity that hosts the given fragment, so live-preview view models can be scoped
 * to that activity; requireActivity throws if the fragment is not attached.
 */
package br.virtus.jfl.amiot.longse

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class LivePreviewActivityProducer(private val thisSharedViewModel: Fragment) : () -> FragmentActivity {
    override fun invoke(): FragmentActivity {
        val ownerProducer = { thisSharedViewModel.requireActivity() }
        return ownerProducer()
    }
}
