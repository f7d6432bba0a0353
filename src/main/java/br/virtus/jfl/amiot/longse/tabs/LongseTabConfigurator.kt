/*
 * Sets each tab's title from a string resource id by position, or, when there are no names, hides
 * the play fragment's thirdView.
 */
package br.virtus.jfl.amiot.longse.tabs

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class LongseTabConfigurator(
    private val hasTabNames: Boolean,
    private val tabNames: List<Int>,
    private val playFragment: LongsePlayFragment
) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        if (hasTabNames) {
            // tabNames must hold an entry for every position, or the lookup throws.
            tab.setText(tabNames[position])
        }
        else {
            playFragment.binding!!.thirdView.visibility = View.GONE
        }
    }
}
