/*
 * Returns the fragment's host activity each time it is invoked; requireActivity throws if the
 * fragment is not attached.
 */
package br.virtus.jfl.amiot.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class ActivityProvider(private val fragment: Fragment) : () -> FragmentActivity {
    override fun invoke() = fragment.requireActivity()
}
