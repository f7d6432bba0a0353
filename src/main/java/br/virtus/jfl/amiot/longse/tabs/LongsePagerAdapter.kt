/*
 * Supplies the pager's pages: position 1 gets a new LongsePlaybackFragment, and every other
 * position gets a new LongseMainFragment. The page count is fixed at construction.
 */
package br.virtus.jfl.amiot.longse.tabs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import br.virtus.jfl.amiot.longse.LongseMainFragment
import br.virtus.jfl.amiot.longse.tabs.playback.LongsePlaybackFragment

class LongsePagerAdapter(
    fragment: Fragment,
    private val itemCount: Int
) : FragmentStateAdapter(fragment) {

    /**
     * Filled only by createFragment and keyed by position; a later creation at the same position
     * replaces the earlier entry.
     */
    val fragmentsByPosition = mutableMapOf<Int, Fragment>()

    override fun getItemCount(): Int = itemCount

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            1 -> LongsePlaybackFragment()
            else -> LongseMainFragment()
        }.also { fragmentsByPosition[position] = it }
    }
}
