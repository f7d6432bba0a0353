/*
 * Serves two ViewPager2 pages: position 1 is playback, and position 0, like any other position, is
 * the live preview.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class PlayerPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            1 -> CFTVPlaybackFragment()
            else -> CamerasLivePreviewFragment()
        }
    }
}
